/*
 * Supplies the shared layout and text for pull-to-refresh headers on top of LoadingLayout. It
 * inflates a horizontal or vertical header layout, sets its gravity from the pull mode, and looks
 * up the text, sub-text, progress and image views by fixed ids. The pull, release and refreshing
 * labels come from string resources, with separate wording for PULL_FROM_END. The image behaviour
 * during a pull is left to subclasses, such as RotatePullToRefreshHeader.
 */
package com.bk.android.time.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase.Orientation;
import com.bk.android.ui.widget.pulltorefresh.layout.LoadingLayout;
import com.didizq.R;

/**
 * 上拉下拉刷新使用的默认Header样式
 */
public abstract class PullToRefreshHeader extends LoadingLayout {

	public PullToRefreshHeader(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected View createHeaderView(Orientation orientation, Mode mode) {
		View view;
		// Any orientation other than HORIZONTAL, including VERTICAL, uses the vertical layout.
		switch (orientation) {
			case HORIZONTAL:
				// Inflated with a null parent, so the layout's own root params are dropped and new
				// params are set below.
				view = LayoutInflater.from(getContext()).inflate(R.layout.uniq_pull_to_refresh_header_horizontal, null);
				break;
			case VERTICAL:
			default:
				view = LayoutInflater.from(getContext()).inflate(R.layout.uniq_pull_to_refresh_header_vertical, null);
				break;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// PULL_FROM_END aligns the header to top (vertical) or left (horizontal); every other mode
		// aligns to bottom or right.
		switch(mode) {
			case PULL_FROM_END:
				lp.gravity = orientation == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
				break;
			default:
				lp.gravity = orientation == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
				break;
		}
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	protected TextView findHeaderText(View headerView) {
		// The four find methods rely on both header layouts defining these ids; a missing id gives
		// null.
		return (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
	}

	@Override
	protected String getPullLabel(Mode mode) {
		String str;
		// Each label method picks the from-bottom string for PULL_FROM_END and the default string
		// for every other mode.
		switch(mode) {
			case PULL_FROM_END:
				str = getContext().getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label);
				break;
			default:
				str = getContext().getResources().getString(R.string.pull_to_refresh_pull_label);
				break;
		}
		return str;
	}

	@Override
	protected TextView findSubHeaderText(View headerView) {
		return (TextView) headerView.findViewById(R.id.pull_to_refresh_sub_text);
	}

	@Override
	protected String getRefreshingLabel(Mode mode) {
		String str;
		switch(mode) {
			case PULL_FROM_END:
				str = getContext().getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				break;
			default:
				str = getContext().getResources().getString(R.string.pull_to_refresh_refreshing_label);
				break;
		}
		return str;
	}

	@Override
	protected ProgressBar findHeaderProgress(View headerView) {
		return (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
	}

	@Override
	protected String getReleaseLabel(Mode mode) {
		String str;
		switch(mode) {
			case PULL_FROM_END:
				str = getContext().getResources().getString(R.string.pull_to_refresh_from_bottom_release_label);
				break;
			default:
				str = getContext().getResources().getString(R.string.pull_to_refresh_release_label);
				break;
		}
		return str;
	}

	@Override
	protected ImageView findHeaderImage(View headerView) {
		return (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
	}

}
