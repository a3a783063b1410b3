package com.bk.android.time.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity whose window is translucent under it: a view of the status
 * bar's height in the given colour is laid over the top of the decor view.
 */
public class StatusBarHelper {
	private final Activity activity;
	private boolean enabled;
	private int colorRes;

	public StatusBarHelper(Activity activity) {
		this.activity = activity;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** A colour resource; 0 leaves the status bar as it is. */
	public void setColor(int colorRes) {
		this.colorRes = colorRes;
	}

	/** Adds the tint and keeps the content below it; darkIcons asks for dark status bar icons. */
	public void apply(boolean darkIcons, Activity target) {
		if (!enabled || colorRes == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		ViewGroup decor = (ViewGroup) target.getWindow().getDecorView();
		int id = target.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? target.getResources().getDimensionPixelSize(id) : 0;
		View tint = new View(activity);
		tint.setBackgroundColor(target.getResources().getColor(colorRes));
		decor.addView(tint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// Padded by the tint's height rather than left to window insets, which need not arrive.
		View content = target.findViewById(android.R.id.content);
		if (content != null) {
			content.setPadding(0, height, 0, 0);
		}
		if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
