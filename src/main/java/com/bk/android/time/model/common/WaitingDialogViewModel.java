/*
 * Shows a waiting dialog that cannot be cancelled and binds to this model's mWaitingTip, which is
 * refreshed each time the dialog is shown.
 */
package com.bk.android.time.model.common;

import android.content.Context;

import com.bk.android.time.util.MessageIds;
import com.didizq.R;

import gueei.binding.observables.StringObservable;

/**
 * 等待中的Dialog
 */
public class WaitingDialogViewModel extends CommonDialogViewModel{
    public final StringObservable mWaitingTip = new StringObservable();

    public WaitingDialogViewModel(Context context) {
        super(context);
        setContentViewRes(R.layout.com_load_vertical_lay);
        setContentViewModel(this);

        // Neither the back key nor an outside touch closes it, so it stays until closed in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void show() {
        mWaitingTip.set(getString(MessageIds.WAITING_TIP));
        super.show();
    }
}
