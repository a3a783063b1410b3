package com.bk.android.time.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Content frame of the activity's popup: the back key closes the popup (its guard may veto).
 */
class PopupContainerLayout extends FrameLayout {
	private final ShowPopupRunnable owner;

	PopupContainerLayout(ShowPopupRunnable owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && owner.activity.popupWindow != null) {
				owner.activity.popupWindow.dismiss();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
