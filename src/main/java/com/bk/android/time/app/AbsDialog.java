/*
 * Base dialog that maps BindingDialog onto the DialogView contract: it can be cancelled by tapping
 * outside, picks its window animation from the gravity, hands dialog models and edit-state
 * listeners to the host context, and finishes by dismissing.
 */
package com.bk.android.time.app;

import android.content.Context;
import android.view.Gravity;

import com.bk.android.binding.app.BindingDialog;
import com.bk.android.time.app.edit.EditStateTarget;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.DialogHost;
import com.bk.android.time.ui.DialogView;
import com.bk.android.time.util.Dialogs;
import com.didizq.R;

public abstract class AbsDialog extends BindingDialog implements DialogView {

	public AbsDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	private void initDialog() {
		setCanceledOnTouchOutside(true);
	}

	@Override
	public BaseDialogViewModel createDialogModel(String name, Object data,
			Object... params) {
		// The varargs params are ignored; only name and data reach the lookup.
		return Dialogs.getDialogByName(getHostContext(), name, data);
	}

	@Override
	public void setGravity(int newGravity) {
		// A bit test, so BOTTOM combined with CENTER_HORIZONTAL still gets the bottom animation.
		if ((newGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			getWindow().setWindowAnimations(R.style.DialogBottomAnimation);
		} else {
			getWindow().setWindowAnimations(R.style.DialogAnimation);
		}
		super.setGravity(newGravity);
	}

	@Override
	public void registerListener(EditStateTarget target) {
		// If the host is not a DialogHost, the target is silently not registered.
		if (getHostContext() instanceof DialogHost) {
			((DialogHost) getHostContext()).registerListener(target);
		}
	}

	@Override
	public void finish() {
		dismiss();
	}
}
