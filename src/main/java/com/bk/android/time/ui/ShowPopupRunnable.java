/*
 * Builds and shows one popup request. It runs only while it is still the activity's
 * pendingPopupRunnable, so stale posts from earlier showPopupView calls do nothing. It closes any
 * current popup, then, for a non-null content view, wraps it in a PopupContainerLayout inside a
 * full-size GuardedPopupWindow with the request's guard, animation style and optional transparent
 * background. PopupDismissListener is hooked to clear the activity's reference, and
 * showPendingPopup then sizes and places the window.
 */
package com.bk.android.time.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didizq.R;

class ShowPopupRunnable implements Runnable {
	final BaseAppActivity activity;
	final View contentView;
	final BaseAppActivity.GuardedPopupWindow.DismissGuard dismissGuard;
	final boolean transparentBackground;

	ShowPopupRunnable(BaseAppActivity activity, View contentView, BaseAppActivity.GuardedPopupWindow.DismissGuard dismissGuard, boolean transparentBackground) {
		this.activity = activity;
		this.contentView = contentView;
		this.dismissGuard = dismissGuard;
		this.transparentBackground = transparentBackground;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		if (!equals(this.activity.pendingPopupRunnable))
			return;
		// Runs before the null check, so a request with null content only closes the existing
		// popup.
		this.activity.dismissPopup();

		if (this.contentView == null)
			return;
		FrameLayout windowLayout = new PopupContainerLayout(this, this.activity.self);
		this.activity.popupWindow = new BaseAppActivity.GuardedPopupWindow(windowLayout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.activity.popupWindow.setDismissGuard(this.dismissGuard);
		this.activity.popupWindow.setAnimationStyle(R.style.DropDownPopWin);
		if (this.transparentBackground) {
			this.activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		this.activity.popupWindow.setTouchable(true);
		this.activity.popupWindow.setOnDismissListener(new PopupDismissListener(this));
		windowLayout.addView(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// popupWindow is assigned above because showPendingPopup reads it from the activity.
		this.activity.showPendingPopup();
	}
}
