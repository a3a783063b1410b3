/*
 * Click handler for the Update button on the details screen; the click goes on to the listener
 * supplied by the update controller, and a null listener is skipped.
 */
package com.bk.android.time.update;

import android.view.View;

import com.bk.android.update.UpdateInfo;

class UpdateNowClickListener implements View.OnClickListener {
    final UpdateActivity activity;
    final View.OnClickListener listener;
    final UpdateInfo info;

    UpdateNowClickListener(UpdateActivity updateActivity, View.OnClickListener listener, UpdateInfo updateInfo) {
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
