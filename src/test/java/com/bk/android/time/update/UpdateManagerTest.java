/*
 * Exercises UpdateManager's client check against ApiServer, whose newest client is newer than the
 * installed app. Before each test, the static lastClientInfo is cleared and a created activity is
 * registered with BaseApp. A test then starts a check and polls the main looper until
 * UpdateManager.checkDispatcher is null, which marks the end of the check in flight. On the
 * automatic path, UpdateActivity opens; its buttons either download the APK and hand it to an
 * installer intent, or turn down that version. The manual path through showUpdateDialog reports
 * with a toast when the versions match.
 */
package com.bk.android.time.update;

import static com.bk.android.time.ServerTesting.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bk.android.app.BaseApp;
import com.didizq.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Update check and download against the replacement server (its newest client is version 2, the
 * app is version 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	/**
	 * The Robolectric application. Its shadow records started activities and holds the package
	 * info whose versionCode the last test raises.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		startServer();
		// No system installer here to resolve the install intent.
		shadowOf(app).checkActivities(false);
		// Clears the client info kept by an earlier check, so no test starts with info left over
		// from another.
		UpdateManager.lastClientInfo = null;
		// As the app's first screen does when it opens.
		BaseApp.getInstance().onActivityCreated(Robolectric.setupActivity(Activity.class), null);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/** Runs the main looper until the check in flight has ended. */
	private void awaitCheck() throws InterruptedException {
		// Polls every 20 ms for at most 20 seconds, idling the main looper each time so
		// main-thread work queued by the check can run. On timeout it returns without failing, and
		// the caller's assertions report the problem.
		long end = System.currentTimeMillis() + 20000;
		while (UpdateManager.checkDispatcher != null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Polls the same way as awaitCheck, but stops once an activity start has been recorded.
	 * Returns null if none comes within 20 seconds.
	 */
	private Intent awaitStartedActivity() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		Intent intent = null;
		while (intent == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		return intent;
	}

	/**
	 * Reads the stream to its end and closes it whether or not the read succeeds.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * Runs the automatic check and expects it to start UpdateActivity, which is then built from
	 * that same intent. Its title must name version 1.1.0.
	 */
	private UpdateActivity openPromptOfAutomaticCheck() throws Exception {
		UpdateManager.runUpdateCheck();
		awaitCheck();
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), screen.getComponent().getClassName());
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, screen).setup().get();
		assertEquals(app.getString(R.string.check_client_update_version_tip, "1.1.0"),
				((TextView) activity.findViewById(R.id.update_client_title)).getText().toString());
		return activity;
	}

	@Test
	public void newerClientIsPromptedDownloadedAndHandedToTheInstaller() throws Exception {
		UpdateActivity activity = openPromptOfAutomaticCheck();
		// The "update now" button must download the APK and start an ACTION_VIEW intent with the
		// package-archive MIME type that points at the saved file.
		activity.findViewById(R.id.dialog_update_now).performClick();
		Intent install = awaitStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The server builds the APK afresh for each request, so only its length is compared.
		assertEquals(readAll(new URL(ApiServer.getBaseUrl() + "apk/client-2.apk").openStream()).length,
				new File(install.getData().getPath()).length());
		// The progress bar must end at 100, and the prompt must be finishing once the installer
		// intent has started.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.update_pb)).getProgress());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterStopsTheAutomaticPromptForThatVersion() throws Exception {
		UpdateActivity activity = openPromptOfAutomaticCheck();
		// The "later" button closes the prompt. After lastClientInfo is cleared and the check runs
		// again, nothing may start, so turning down the version is remembered beyond the cached
		// client info.
		activity.findViewById(R.id.dialog_update_later).performClick();
		assertTrue(activity.isFinishing());
		UpdateManager.lastClientInfo = null;
		UpdateManager.runUpdateCheck();
		awaitCheck();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sameVersionReportsNoUpdate() throws Exception {
		// Raising the installed versionCode to 2 makes the app match the server's newest client.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		Activity host = Robolectric.setupActivity(Activity.class);
		// The manual check from an activity must report through a toast and must not open
		// UpdateActivity.
		UpdateManager.showUpdateDialog(host);
		awaitCheck();
		assertEquals(app.getString(R.string.check_client_no_need_update), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
