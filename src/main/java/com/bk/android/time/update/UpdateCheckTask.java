/*
 * Finishes a check once its request has run. A successful response is cached in memory and in
 * settings; otherwise the stored result is used. Listeners get the result unless the job was
 * cancelled or App.isEnteredApp() is false, and they are ended either way.
 */
package com.bk.android.time.update;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;

class UpdateCheckTask implements Runnable {
    final UpdateCheckRequest checker;

    UpdateCheckTask(UpdateCheckRequest checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        boolean isOnLine = false;
        if(this.checker.response != null && this.checker.response.isSuccess()) {
            isOnLine = true;
        }

        boolean isCanceled = UpdateManager.checkDispatcher.task.isCancelled();
        ClientInfo updateInfo;
        if(isOnLine) {
            updateInfo = this.checker.response.getData();
            UpdateManager.lastClientInfo = updateInfo;
            AppSettings.getInstance().setUpdateInfo(updateInfo);
        } else {
            // Fall back to the last stored result when the server could not be reached.
            updateInfo = AppSettings.getInstance().getUpdateInfo();
        }

        if(!isCanceled && App.getInstance().isEnteredApp()) {
            UpdateManager.checkDispatcher.notifyResult(isOnLine, updateInfo);
        }

        UpdateManager.checkDispatcher.notifyEnd();
        // Clearing the dispatcher lets the next dispatchCheck start a fresh request when no result
        // was cached.
        UpdateManager.checkDispatcher = null;
    }
}
