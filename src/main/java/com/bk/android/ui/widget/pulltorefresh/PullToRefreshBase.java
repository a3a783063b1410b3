package com.bk.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of a pull-to-refresh container around a scrollable view T: its pull modes and scroll
 * orientations, which the loading headers are built for.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The ends a refresh can be pulled from. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
