package com.bk.android.binding.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import gueei.binding.Binder;

/**
 * Activity that inflates its layouts through the binder and binds them to its view models.
 */
public abstract class BindingActivity extends FragmentActivity {

	/**
	 * Inflates the layout and binds it to each model in turn; returns the root, which has no
	 * layout params, for setContentView.
	 */
	public View bindView(int layoutId, Object... models) {
		Binder.InflateResult result = Binder.inflateView(this, layoutId, null, false);
		if (models != null) {
			for (Object model : models) {
				Binder.bindView(this, result, model);
			}
		}
		return result.rootView;
	}

	public View inflateLayout(int layoutId, Object model) {
		return bindView(layoutId, model);
	}
}
