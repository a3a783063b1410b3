/*
 * A view model that answers network callbacks and drives two pieces of host UI: a loading state
 * toggled by request start and end, and a waiting dialog built by the host's dialog factory.
 * Showing and hiding the dialog go through runOnMainThread, so both may be called from any thread.
 * The dialog is kept in a field, so a second show does nothing while one is visible.
 */
package com.bk.android.time.model;

import android.content.Context;
import android.content.DialogInterface;

import com.bk.android.data.DataResult;
import com.bk.android.time.model.common.WaitingDialogViewModel;
import com.bk.android.time.ui.LoadingHost;

/**
 * Default NetCallback where every handler returns false. Starting a request shows loading, and a
 * request-end notice asks the host to reload.
 */
public abstract class BaseDataViewModel extends BaseViewModel implements
        BaseIntegralProxy.NetCallback, LoadingHost {

    public BaseDataViewModel(Context context, LoadingHost host) {
        super(context, host);
    }

    /**
     * Set only when the host's factory returns a dialog model, and it still refers to the last
     * dialog after that one closes, so isWaitingDialogShowing, not a null check, tells whether one
     * is up.
     */
    WaitingDialogViewModel waitingDialog;

    protected void showWaitingDialog(final boolean cancelable,
                                     final DialogInterface.OnDismissListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isWaitingDialogShowing()) {
                    // Null when there is no host or its factory throws; then nothing is shown and
                    // the listener and cancelable flag are dropped.
                    waitingDialog = (WaitingDialogViewModel) createDialogModel(
                            WAITING_DIALOG, null);
                    if (waitingDialog != null) {
                        waitingDialog.setOnDismissListener(listener);
                        waitingDialog.setCancelable(cancelable);
                        waitingDialog.show();
                    }

                }
            }
        });
    }

    public void showWaitingDialog() {
        showWaitingDialog(true, null);
    }

    protected boolean isWaitingDialogShowing() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            return true;
        } else
            return false;
    }

    public void hideWaitingDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isWaitingDialogShowing()) {
                    // The dismiss listener is detached before finishing, so the listener given to
                    // showWaitingDialog is no longer attached when the dialog is closed from here.
                    waitingDialog.setOnDismissListener(null);
                    waitingDialog.finish();
                }
            }
        });
    }

    @Override
    public boolean onRequestError(Runnable r, String reqId, int status) {
        return false;
    }

    @Override
    public boolean onDataError(Runnable r, String reqId, Object fail) {
        return false;
    }

    @Override
    public boolean onRequestStart(String reqId, int status) {
        showLoading();
        return false;
    }

    @Override
    public boolean onProgress(String reqId, int byteSent, int byteTotal) {
        return false;
    }

    @Override
    public boolean onDataChanged(String key,
                                  BaseIntegralProxy model) {
        return false;
    }

    @Override
    public boolean onDataResult(String reqId, Object result, DataResult<?> item) {
        return false;
    }

    @Override
    public boolean onRequestEnd(String reqId, int status) {
        // BaseIntegralProxy sends this on every finished request as well as on status 3, so the
        // loading state is hidden each time.
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestStatus(String reqId, int status) {
        return false;
    }

    @Override
    public void showLoading() {
        // getHost returns the first registered callback, held weakly, cast to LoadingHost; a null
        // host makes this a no-op, and an exception from the host is printed, not thrown.
        LoadingHost host = (LoadingHost) getHost();
        if (host != null) {
            try {
                host.showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLoading() {
        LoadingHost host = (LoadingHost) getHost();
        if (host != null) {
            try {
                host.hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
