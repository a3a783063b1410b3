/*
 * Exercises the guard screen's once-a-day launch path. OnService is created before any broadcast
 * is sent, and the stored launch time is reset to 0 so the daily gate starts open. While the
 * keyguard reports restricted input, a screen-on starts nothing. After ACTION_USER_PRESENT,
 * GuardActivity is started; once built, it moves the next allowed launch time up to one day ahead
 * and finishes itself within 2 seconds of looper time. A second screen-on before that time starts
 * nothing.
 */
package com.bk.android.time.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bk.android.time.app.resident.OnService;
import com.bk.android.time.data.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuardActivityTest {

	@Test
	public void screenOnOpensTheGuardOnceADayUnlessLockedAndItClosesItself() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(OnService.class).create();
		AppSettings.getInstance().setGuardActivityLaunchTime(0L);
		// Restricted input mode is what makes the device count as locked here, so the first
		// screen-on must be ignored.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		// The application's start queue is checked, because the start comes from a broadcast
		// outside any activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GuardActivity.class.getName(), started.getComponent().getClassName());

		// The guard screen is built from the exact intent that was started, so its extras match
		// the real launch.
		GuardActivity guard = Robolectric.buildActivity(GuardActivity.class, started).setup().get();
		long next = AppSettings.getInstance().getGuardActivityLaunchTime();
		// The next allowed launch must lie in the future and at most 86400000 ms (24 h) ahead.
		assertTrue(next > System.currentTimeMillis() && next - System.currentTimeMillis() <= 86400000L);
		assertFalse(guard.isFinishing());
		// Two seconds of looper time are enough for the screen's own delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(guard.isFinishing());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		// The stored time is still in the future, so this screen-on is refused.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
