/*
 * Shows a share dialog on its own theme, with a layout bound to the ShareDialogViewModel and then
 * to any extra view models in order. Unlike the other bound dialogs it sets neither gravity nor
 * cancelability, and CommonWebFragment sets cancel behaviour on the model.
 */
package com.bk.android.time.ui.common;

import android.content.Context;

import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.didizq.R;

import gueei.binding.Binder;

public class WXShareDialog extends AbsDialog{

    protected ShareDialogViewModel viewModel = null;

    public WXShareDialog(Context context,ShareDialogViewModel model, BaseViewModel... models) {
        super(context, R.style.ShareDialogTheme);
        this.viewModel = model;
        this.viewModel.attachDialog(this);
        Binder.InflateResult in = Binder.inflateView(getContext(), R.layout.uniq_share_lay, null, false);
        Binder.bindView(getContext(), in, this.viewModel);
        if (models != null){
            for (int i = 0; i < models.length; i++) {
                Binder.bindView(getContext(), in,models[i]);
            }
        }
        setContentView(in.rootView);
    }

}
