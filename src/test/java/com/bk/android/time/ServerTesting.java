package com.bk.android.time;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bk.android.data.RequestManager;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.RegisterActivity;
import com.didizq.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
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
		dropCachedResults();
		ApiServer.start(0);
		System.setProperty("didizq.server.url", ApiServer.getBaseUrl());
		AppSettings.getInstance().setNormalServer(false);
	}

	/** Drops the results that earlier tests left in this process's request cache, so none reaches this test. */
	public static void dropCachedResults() throws Exception {
		Map<?, ?> cache = (Map<?, ?>) field(RequestManager.class, "sMemoryCache");
		synchronized (cache) {
			cache.clear();
		}
	}

	/** Runs the main looper until the condition holds, while requests run on their threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** Registers a new user on the register screen; the user is logged in once it closes. */
	public static void register(String phone, String password) throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.register_user_et, phone);
		type(register, R.id.register_psw_et, password);
		register.findViewById(R.id.register_btn).performClick();
		waitUntil(finishing(register));
	}

	/** Opens the main screen on its "me" page, once the automatic login has made a guest. */
	public static MainActivity openMePage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_3).performClick();
		final TextView name = (TextView) main.findViewById(R.id.me_name_tv);
		waitUntil(() -> name.getText().toString().startsWith("游客"));
		return main;
	}

	/** A private field of the owner, or a static one of the class given as owner. */
	public static Object field(Object owner, String name) throws Exception {
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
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
