package com.bk.android.time;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.didizq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * The README's start command (not part of the test run; its name matches no test pattern):
 * starts the replacement server, points the server switch at it, opens the launcher activity of
 * the manifest's app, walks into MainActivity and its tabs, and writes a PNG of each screen it
 * reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
	private final File dir = new File("target/screens");

	@Test
	public void run() throws Exception {
		ApiServer.start(0);
		try {
			System.setProperty("didizq.server.url", ApiServer.getBaseUrl());
			AppSettings.getInstance().setNormalServer(false);
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity welcome = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			shot(welcome.getWindow().getDecorView(), "1-welcome");
			idle(1100);
			Intent next = shadowOf(app).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
				idle(20);
				Thread.sleep(10);
			}
			Dialog reward = ShadowDialog.getLatestDialog();
			if (reward != null) {
				shot(reward.getWindow().getDecorView(), "2-reward");
				reward.findViewById(R.id.get_reward_tv).performClick();
				for (int i = 0; i < 250 && UserProfileStore.getCoin() == 0; i++) {
					idle(20);
					Thread.sleep(10);
				}
			}
			int[] tabs = { R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3 };
			for (int i = 0; i < tabs.length; i++) {
				main.findViewById(tabs[i]).performClick();
				settle();
				shot(main.getWindow().getDecorView(), "3-main-tab" + i);
			}
			System.out.println("user " + UserProfileStore.getName() + ", balance " + UserProfileStore.getCoin());
		} finally {
			ApiServer.stop();
		}
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper for a second of real time, so the page's background loads (lists, pictures) land. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle(10);
			Thread.sleep(10);
		}
	}

	private void shot(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + file);
	}
}
