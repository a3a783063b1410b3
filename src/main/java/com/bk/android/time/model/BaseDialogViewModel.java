/*
 * A view model that stands in for a dialog window. Its getHost returns the attached window, so
 * inherited host calls such as finish and createDialogModel also reach that window instead of a
 * registered callback.
 */
package com.bk.android.time.model;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bk.android.time.ui.DialogHost;
import com.bk.android.time.ui.DialogWindow;

/**
 * Acts as a dialog by forwarding to the DialogWindow given to attachDialog. Until one is set, every
 * call does nothing and isShowing returns false.
 */
public class BaseDialogViewModel extends BaseViewModel implements DialogWindow {

    private DialogWindow dialog;

    public BaseDialogViewModel(Context context) {
        // With no host, no callback is registered and no registerListener call is made; the window
        // must come later through attachDialog.
        super(context, null);
    }

    /**
     * Replaces the first-callback lookup of BaseViewModel, so everything in the base class built
     * on getHost goes to the attached window.
     */
    @Override
    protected DialogHost getHost() {
        return dialog;
    }

    public void attachDialog(DialogWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public void cancel() {
        DialogWindow dialog = (DialogWindow) getHost();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public boolean isShowing() {
        DialogWindow dialog = (DialogWindow) getHost();
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void setCancelable(boolean flag) {
        DialogWindow dialog = (DialogWindow) getHost();
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        DialogWindow dialog = (DialogWindow) getHost();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        DialogWindow dialog = (DialogWindow) getHost();
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        DialogWindow dialog = (DialogWindow) getHost();
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    @Override
    public void show() {
        // Because the inherited host field is null here, isDismissed only checks whether an
        // Activity context is finishing; a dialog for a finishing screen is never shown.
        if (!isDismissed()) {
            DialogWindow dialog = (DialogWindow) getHost();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public interface OnBtnClickCallBack {
        public void onClick(View v, BaseDialogViewModel dialog);
    }
}
