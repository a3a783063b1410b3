/*
 * Shows a centered dialog that the user cannot cancel. Its body is inflated from a shared layout
 * bound to a CommonDialogViewModel. The model is linked to the dialog before the view is built.
 * Closing the dialog first hides any soft keyboard held by the focused view.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.didizq.R;

public class CommonDialog extends AbsDialog {

    protected CommonDialogViewModel model;

    public CommonDialog(Context context, CommonDialogViewModel model) {
        this(context, model, R.style.AppCenterDialogTheme);
    }

    public CommonDialog(Context context, CommonDialogViewModel model, int themeResId) {
        super(context, themeResId);
        this.model = model;
        // The model learns which dialog it drives before the layout is inflated and bound to it.
        this.model.attachDialog(this);
        setDialogCancelable(false);
        setContentView(inflateLayout(R.layout.com_dialog_lay, null, model));
        setGravity(Gravity.CENTER);

    }


    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed for its window token, so the keyboard is hidden only when one
        // exists; an open keyboard then closes along with the dialog.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        }
        super.dismiss();
    }

}
