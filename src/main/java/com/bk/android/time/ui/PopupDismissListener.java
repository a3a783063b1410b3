/*
 * Runs when the activity's popup is dismissed: clears its focus, guard and listener, and sets the
 * activity's popupWindow to null so dismissPopup and showPendingPopup see no popup.
 */
package com.bk.android.time.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ShowPopupRunnable runnableOwner;

	PopupDismissListener(ShowPopupRunnable showPopupRunnable) {
		this.runnableOwner = showPopupRunnable;
	}
	
	@Override
	public void onDismiss() {
		if (this.runnableOwner.activity.popupWindow == null)
			return;
		this.runnableOwner.activity.popupWindow.setFocusable(false);
		this.runnableOwner.activity.popupWindow.setDismissGuard(null);
		this.runnableOwner.activity.popupWindow.setOnDismissListener(null);
		this.runnableOwner.activity.popupWindow = null;
	}
}
