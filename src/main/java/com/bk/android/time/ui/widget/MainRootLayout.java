package com.bk.android.time.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.ui.widget.ScrollableView;
import com.didizq.R;

/**
 * Root of a screen (com_activity_lay) or fragment (com_fragment_lay). The title bar, when there is
 * one, sits on top and every other child below it. Content added later goes under the loading and
 * retry layers. A drag from the left edge to the right closes the activity (swipe back), unless a
 * ScrollableView under the finger takes the drag.
 */
public class MainRootLayout extends FrameLayout {
	private final int touchSlop;
	private final int edgeSize;
	private boolean touchBackEnabled = true;
	private boolean touchBackActive;
	private boolean touchBackFinishing;
	private float downX;
	private float downY;
	private boolean edgeDown;
	private boolean inflated;

	public MainRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
	}

	/** Prepares the root once it is its activity's content. */
	public void init() {
		setupLayout();
	}

	/** Gives the root the window background, so a dragged-away screen leaves no hole. */
	@SuppressWarnings("deprecation")
	public void setupLayout() {
		if (getBackground() == null) {
			setBackgroundDrawable(getWindowBGDrawable());
		}
	}

	public Drawable getWindowBGDrawable() {
		return new ColorDrawable(getResources().getColor(R.color.com_window_bg));
	}

	public void setTouchBackEnabled(boolean enabled) {
		touchBackEnabled = enabled;
	}

	/** True while a swipe-back drag runs. */
	public boolean isTouchBackActive() {
		return touchBackActive;
	}

	/** True once a swipe-back drag was released far enough to close the screen. */
	public boolean isTouchBackFinishing() {
		return touchBackFinishing;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflated = true;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		View overlay = findDirectChild(R.id.loading_lay);
		if (inflated && index < 0 && overlay != null) {
			index = indexOfChild(overlay);
		}
		super.addView(child, index, params);
	}

	private View findDirectChild(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == id) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int titleHeight() {
		View title = findDirectChild(R.id.base_head_title_lay);
		return title != null && title.getVisibility() != GONE ? title.getMeasuredHeight() : 0;
	}

	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
		if (child.getId() != R.id.base_head_title_lay) {
			heightUsed += titleHeight();
		}
		super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int offset = titleHeight();
		if (offset > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getId() != R.id.base_head_title_lay) {
					child.offsetTopAndBottom(offset);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchBackEnabled || touchBackFinishing) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			edgeDown = downX < edgeSize;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (ev.getX() - downX);
			int dy = (int) (ev.getY() - downY);
			if (edgeDown && dx > touchSlop && Math.abs(dx) > Math.abs(dy)
					&& !childCanScroll(this, dx, dy, (int) downX, (int) downY)) {
				touchBackActive = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchBackActive) {
			return super.onTouchEvent(ev);
		}
		float dx = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3 && getContext() instanceof Activity) {
				touchBackFinishing = true;
				((Activity) getContext()).finish();
			} else {
				setTranslationX(0);
			}
			touchBackActive = false;
			break;
		default:
			break;
		}
		return true;
	}

	/** Whether a ScrollableView under x, y (in parent's coordinates) takes the drag. */
	private boolean childCanScroll(ViewGroup parent, int dx, int dy, int x, int y) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
					|| y < child.getTop() || y >= child.getBottom()) {
				continue;
			}
			if (child instanceof ScrollableView && ((ScrollableView) child).canScroll(child, dx, dy, x, y)) {
				return true;
			}
			if (child instanceof ViewGroup && childCanScroll((ViewGroup) child, dx, dy,
					x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
				return true;
			}
		}
		return false;
	}
}
