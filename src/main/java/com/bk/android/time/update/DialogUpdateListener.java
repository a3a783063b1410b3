/*
 * Drives a user-started update check. A waiting dialog is shown on start and closed on end, and
 * the result becomes either the update screen or a toast. Ending clears the manual-check slot in
 * UpdateManager so another check can start.
 */
package com.bk.android.time.update;

import android.app.Activity;

import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.update.UpdateController;
import com.didizq.R;

final class DialogUpdateListener implements UpdateManager.UpdateListener {
    final Activity activity;
    final CommonDialogViewModel dialog;

    DialogUpdateListener(Activity activity, CommonDialogViewModel waitingDialog) {
        this.activity = activity;
        this.dialog = waitingDialog;
    }

    @Override
    public void onStart() {
        if(!this.activity.isFinishing()) {
            this.dialog.show();
        }

    }

    @Override
    public void onResult(boolean isOnLine, ClientInfo updateInfo) {
        if(updateInfo != null) {
            UpdateController.getInstance().showUpdate(UpdateManager.toUpdateInfo(updateInfo));
        } else if(isOnLine) {
            ToastUtils.showToast(this.activity, R.string.check_client_no_need_update);
        } else {
            ToastUtils.showToast(this.activity, R.string.tip_err_server);
        }

    }

    @Override
    public void onEnd() {
        if(!this.activity.isFinishing()) {
            this.dialog.finish();
        }

        UpdateManager.dialogListener = null;
    }
}
