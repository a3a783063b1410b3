package com.bk.android.ui.widget.viewpager;

/**
 * A page of a pager that wants to know when it is shown, hidden or recycled.
 */
public interface PagerItem {

	void setLifeCycleEnabled(boolean enable);

	/** True while the page keeps the pager from turning to another page. */
	boolean isPagingLocked();

	void onPageShown();

	void onPageHidden();

	void onPageRecycled();
}
