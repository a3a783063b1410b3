/*
 * Lays out a pull-to-refresh header or footer whose views and texts come from subclass hooks. The
 * constructor makes the header view, adds it as the one child, takes the text, sub-text, progress
 * bar and image out of it, then sets the pull label and the default icon. The state hooks are left
 * for callers to invoke. Of them, this class calls only onReset, last, once every part is set.
 */
package com.bk.android.ui.widget.pulltorefresh.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * Header or footer of a pull-to-refresh view. The constructor builds it through the hooks: the
 * subclass makes the header view and finds its parts, gives the labels and the icon, and is reset
 * (before its own fields are set).
 */
public abstract class LoadingLayout extends FrameLayout {
	protected ImageView headerImage;
	/**
	 * Linear unless a subclass replaces it; nothing in this class reads it.
	 */
	protected Interpolator interpolator = new LinearInterpolator();
	protected TextView headerText;
	protected TextView subHeaderText;
	protected ProgressBar headerProgress;
	protected String pullLabel;

	/**
	 * Resources.getDrawable(int), used below, is deprecated.
	 */
	@SuppressWarnings("deprecation")
	public LoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
		super(context);
		View header = createHeaderView(orientation, mode);
		addView(header);
		// The find hooks look inside the view just made; a null return would fail when setText or
		// setImageDrawable is called below.
		headerText = findHeaderText(header);
		subHeaderText = findSubHeaderText(header);
		headerProgress = findHeaderProgress(header);
		headerImage = findHeaderImage(header);
		pullLabel = getPullLabel(mode);
		Drawable icon = getResources().getDrawable(getDefaultDrawableResId());
		headerImage.setImageDrawable(icon);
		// Called once the image holds the icon, so the subclass can read it from headerImage.
		onImageDrawableSet(icon);
		headerText.setText(pullLabel);
		headerProgress.setVisibility(View.GONE);
		onReset();
	}

	protected abstract View createHeaderView(Orientation orientation, Mode mode);

	protected abstract TextView findHeaderText(View headerView);

	protected abstract TextView findSubHeaderText(View headerView);

	protected abstract ProgressBar findHeaderProgress(View headerView);

	protected abstract ImageView findHeaderImage(View headerView);

	protected abstract String getPullLabel(Mode mode);

	protected abstract String getRefreshingLabel(Mode mode);

	protected abstract String getReleaseLabel(Mode mode);

	protected abstract void onPullToRefresh();

	protected abstract void onPullProgress(float scaleOfLayout);

	protected abstract void onRefreshing();

	protected abstract void onReleaseToRefresh();

	protected abstract void onReset();

	public abstract void onImageDrawableSet(Drawable imageDrawable);

	protected abstract int getDefaultDrawableResId();
}
