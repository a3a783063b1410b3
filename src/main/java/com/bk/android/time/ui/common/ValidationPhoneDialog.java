/*
 * Shows a centered phone validation dialog that the user cannot cancel. Its layout is inflated
 * through the binding library and bound first to the ValidationPhoneDialogViewModel, then to each
 * extra view model in order. The root view is set as content once all bindings are in place.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;

import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.common.ValidationPhoneDialogViewModel;
import com.didizq.R;

import gueei.binding.Binder;

public class ValidationPhoneDialog extends AbsDialog {

    protected ValidationPhoneDialogViewModel viewModel;
    public ValidationPhoneDialog(Context context, ValidationPhoneDialogViewModel model,BaseViewModel... models) {
        super(context, R.style.AppCenterDialogTheme);
        setGravity(Gravity.CENTER);
        setDialogCancelable(false);
        this.viewModel = model;
        // Links the model to this dialog before the layout is bound to it.
        this.viewModel.attachDialog(this);
        Binder.InflateResult inf = Binder.inflateView(getContext(), R.layout.uniq_dialog_phone,
                null, false);
        Binder.bindView(getContext(), inf, this.viewModel);
        // An empty varargs array skips the loop; only an explicit null array needs this check.
        if (models != null){
            for (int i = 0; i < models.length; i++) {
                Binder.bindView(getContext(), inf,models[i]);
            }
        }
        setContentView(inf.rootView);

    }
}
