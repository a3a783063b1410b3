/*
 * Waits frame by frame for the root layout to be placed before posting a popup request. It removes
 * itself when the activity is finishing or a newer request has replaced its runnable; while the
 * root is still pending it invalidates again to get another pre-draw call, and it always returns
 * true so no frame is cancelled.
 */
package com.bk.android.time.ui;

import android.view.ViewTreeObserver;

class RootPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final BaseAppActivity activity;
	final Runnable runnable;

	RootPreDrawListener(BaseAppActivity activity, Runnable runnable) {
		this.activity = activity;
		this.runnable = runnable;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreDraw() {
		if (this.activity.isFinishing()
				|| !this.runnable
						.equals(this.activity.pendingPopupRunnable)) {
			this.activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
			return true;
		}
		if (!this.activity.isRootLayoutPending()) {
			this.activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
			this.activity.rootLayout.post(this.runnable);
		} else {
			this.activity.rootLayout.invalidate();
		}

		return true;
	}
}
