package com.bk.android.time;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bk.android.time.data.AppSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** What the tests of screens against the replacement API server share. */
public final class ServerTesting {

	private ServerTesting() {
	}

	/**
	 * Starts the replacement server with fresh state and turns the app's server switch to it; a
	 * screen the app starts must be declared in the manifest.
	 */
	public static void startServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ApiServer.start(0);
		System.setProperty("didizq.server.url", ApiServer.getBaseUrl());
		AppSettings.getInstance().setNormalServer(false);
	}

	/** Runs the main looper until the condition holds, while requests run on their threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	public static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
