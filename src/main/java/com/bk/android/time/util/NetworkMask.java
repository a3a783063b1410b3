/*
 * Shows a translucent full-screen overlay window while enabled. setMaskEnabled creates the view,
 * the window parameters and a one-second Timer on first use, then adds or removes the view. The
 * timer's NetworkCheckTask calls updateMask, which posts ShowMaskRunnable or HideMaskRunnable to
 * the main thread.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.bk.android.time.app.App;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkMask {

	private static WindowManager windowManager;
	private static LayoutParams layoutParams;

	static View maskView;
	private static boolean maskEnabled;

	private static Timer timer = new Timer();
	private static TimerTask refreshTask = new NetworkCheckTask();

	public static void updateMask(boolean show) {
		// maskEnabled becomes true only after setMaskEnabled has created maskView, so this return
		// keeps a null maskView from being touched.
		if (!maskEnabled) {
			return;
		}
		if (!show) {
			// Posts only when the visible state would change, so the per-second check does not
			// flood the main thread.
			if (maskView.isShown()) {
				App.runOnMainThread(new HideMaskRunnable());
			}
		} else {
			if (!maskView.isShown()) {
				App.runOnMainThread(new ShowMaskRunnable());
			}
		}
	}

	private static void createMaskView() {
		// windowManager serves as the created-once flag, so the timer is scheduled only once and
		// keeps running after the mask is disabled.
		if (windowManager == null) {
			timer.scheduleAtFixedRate(refreshTask, 1000, 1000);
			layoutParams = new LayoutParams();
			layoutParams.type = LayoutParams.TYPE_TOAST;
			// These flags let touches and focus pass through to the windows underneath; the colour
			// #66000000 is black at about 40% opacity.
			layoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_TOUCHABLE
					| LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			Context context = App.initCrashHandler();
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			maskView = new View(context);
			maskView.setBackgroundColor(Color.parseColor("#66000000"));
		}
	}

	public static void setMaskEnabled(boolean enable) {
		maskEnabled = enable;
		createMaskView();
		if (maskEnabled) {
			maskView.setVisibility(View.VISIBLE);
			if (maskView.getParent() == null) {
				windowManager.addView(maskView, layoutParams);
			}
		} else {
			if (maskView.getParent() != null) {
				windowManager.removeView(maskView);
			}
		}
	}
}
