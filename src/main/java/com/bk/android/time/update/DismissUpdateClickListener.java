package com.bk.android.time.update;

import android.view.View;

import com.bk.android.time.data.AppSettings;
import com.bk.android.update.UpdateInfo;

/**
 * Later button on the prompt screen. It passes the click to the controller's listener, skipping a
 * null one, and remembers the version so the automatic prompt does not ask again.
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

        // Remembered, so the automatic prompt skips this version (see ChainedUpdateListener).
        if(!this.info.isForceUpdate()) {
            AppSettings.getInstance().setShowUpdate(this.info.getVersionCode(), true);
        }

    }
}
