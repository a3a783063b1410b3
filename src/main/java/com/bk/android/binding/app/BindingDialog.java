package com.bk.android.binding.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.app.BaseDialog;

import gueei.binding.Binder;

/**
 * Dialog whose content is inflated through the binder and bound to view models.
 */
public class BindingDialog extends BaseDialog {

	public BindingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/** The Activity the dialog was made with, else its own context. */
	public Context getHostContext() {
		Activity activity = getActivity();
		return activity != null ? activity : getContext();
	}

	public void setGravity(int gravity) {
		setWindowGravity(gravity);
	}

	public void setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	/** Inflates the layout and binds it to each model in turn; returns its root. */
	public View inflateLayout(int layoutId, ViewGroup parent, Object... models) {
		Binder.InflateResult result = Binder.inflateView(getContext(), layoutId, parent, false);
		if (models != null) {
			for (Object model : models) {
				Binder.bindView(getContext(), result, model);
			}
		}
		return result.rootView;
	}
}
