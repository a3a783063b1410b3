package com.bk.android.ui.widget;

import android.view.View;

/**
 * A view that can take a drag itself, so a swipe-back root or a pager leaves it the drag.
 */
public interface ScrollableView {

	/**
	 * Whether the view scrolls for a drag of dx, dy at x, y (in its parent's coordinates).
	 */
	boolean canScroll(View view, int dx, int dy, int x, int y);
}
