package com.bk.android.time.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, callable from any thread; the many names are one toast.
 */
public class ToastUtils {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final Context context, final String text) {
		if (context == null || text == null) {
			return;
		}
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			sMainHandler.post(show);
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}

	public static void show(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showText(Context context, String text) {
		showToast(context, text);
	}

	public static void showMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void showTipToast(Context context, String text) {
		showToast(context, text);
	}

	public static void showTip(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showToastById(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showToastRes(Context context, int resId) {
		showToast(context, resId);
	}

	/** "+N" for points earned. */
	public static void showIntegral(Context context, int integral) {
		showToast(context, "+" + integral);
	}

	/** "+X.XX元" for a reward given in fen. */
	public static void showIncomeToast(Context context, int score) {
		showToast(context, "+" + PriceFormatter.format(score) + "元");
	}
}
