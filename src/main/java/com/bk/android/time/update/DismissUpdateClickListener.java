package com.bk.android.time.update;

import android.view.View;

import com.bk.android.update.UpdateInfo;

/**
 * Later button on the prompt screen. It passes the click to the controller's listener and ignores
 * it when that listener is null.
 */
class DismissUpdateClickListener implements View.OnClickListener {
    final UpdateActivity activity;
    final View.OnClickListener listener;
    final UpdateInfo info;

    DismissUpdateClickListener(UpdateActivity updateActivity, View.OnClickListener listener, UpdateInfo updateInfo) {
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
