/*
 * Click handler for the Later button on the details screen; it hands the click to the listener
 * supplied by the update controller when one was given.
 */
package com.bk.android.time.update;

import android.view.View;

import com.bk.android.update.UpdateInfo;

class UpdateLaterClickListener implements View.OnClickListener {
    final UpdateActivity activity;
    final View.OnClickListener listener;
    final UpdateInfo info;

    UpdateLaterClickListener(UpdateActivity updateActivity, View.OnClickListener listener, UpdateInfo updateInfo) {
        this.activity = updateActivity;
        this.listener = listener;
        this.info = updateInfo;
    }

    @Override
    public void onClick(View v) {
        if(this.listener != null) {
            this.listener.onClick(v);
        }

        if(!this.info.isForceUpdate()) {
            ;
        }

    }
}
