package com.bk.android.time.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows and dismisses the loading/retry overlays, faded in or out when asked.
 */
public class ViewFadeUtil {
	private static final long DURATION = 200;

	/** Makes the view visible. */
	public static void showView(View view, boolean animate) {
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (animate) {
			AlphaAnimation in = new AlphaAnimation(0f, 1f);
			in.setDuration(DURATION);
			view.startAnimation(in);
		}
	}

	/** Removes the view from the layout. */
	public static void hideView(View view, boolean animate) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		view.setVisibility(View.GONE);
		if (animate) {
			AlphaAnimation out = new AlphaAnimation(1f, 0f);
			out.setDuration(DURATION);
			view.startAnimation(out);
		}
	}
}
