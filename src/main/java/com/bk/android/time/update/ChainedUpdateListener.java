/*
 * Wraps a caller's listener for automatic checks. The result goes to that listener first. The
 * update screen is then raised only if this wrapper is still the newest automatic listener, no
 * manual check is running and the version was not skipped. Start and end are not passed on.
 */
package com.bk.android.time.update;

import com.bk.android.time.data.AppSettings;
import com.bk.android.update.UpdateController;

final class ChainedUpdateListener implements UpdateManager.UpdateListener {
    final UpdateManager.UpdateListener listener;

    ChainedUpdateListener(UpdateManager.UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean isOnLine, ClientInfo updateInfo) {
        if(this.listener != null) {
            this.listener.onResult(isOnLine, updateInfo);
        }

        // Only the latest automatic check may prompt, and only when no manual check is showing.
        if(UpdateManager.dialogListener == null && updateInfo != null && this.equals(UpdateManager.updateListener)) {
            String version = AppSettings.getInstance().getShowUpdateAgain();
            // A remembered version of 12 and an offered 12 give no prompt unless the update is
            // forced.
            if(!updateInfo.getVersionCode().equals(version) || updateInfo.isForceUpdate()) {
                UpdateController.getInstance().showAutoUpdate(UpdateManager.toUpdateInfo(updateInfo), false);
            }
        }

    }

    @Override
    public void onEnd() {
    }
}
