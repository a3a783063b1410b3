/*
 * Covers the app's launch and main screen. WelcomeActiviy hands over to MainActivity with its four
 * tabs, and an automatic login against the local stub server offers a reward that credits 100
 * once. Two back presses close the app. waitFor advances the main looper in steps while other
 * threads answer requests. The recorder listener collects the request ids the main model has
 * answered, so a test can wait for one request even when it has no visible effect.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.BaseIntegralProxy;
import com.didizq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Counts every broadcast sent so far with the given action, not only the newest one.
	 */
	static int countBroadcasts(String action) {
		int n = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				n++;
			}
		}
		return n;
	}

	/** The request ids the main screen's model has answered; a field, as models hold their listeners weakly. */
	private final List<String> answered = new ArrayList<String>();
	private final BaseIntegralProxy.DataListener recorder = new BaseIntegralProxy.DataListener() {
		@Override
		public boolean onDataResult(String reqId, Object result, DataResult<?> item) {
			// Success and error both record the id, so a wait on an answered request ends either
			// way.
			answered.add(reqId);
			return false;
		}

		@Override
		public boolean onDataError(Runnable r, String reqId, Object fail) {
			answered.add(reqId);
			return false;
		}
	};

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 20 ms looper time plus 10 ms of real sleep, which allows at least 5
		// s of wall time. The last assertion fails the test if the condition never held.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	@Test
	public void launchReachesMainWithFourTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof App);
		// Uses the manifest's launcher intent, so the welcome screen is reached the way a launcher
		// reaches it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActiviy welcome = Robolectric.buildActivity(WelcomeActiviy.class, launch).setup().get();
		// Within 1100 ms of looper time the welcome screen has finished and started the main
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Exactly one screen follows the welcome screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
		assertEquals(4, pager.getAdapter().getCount());
		main.findViewById(R.id.main_tab_3).performClick();
		// Clicking tab 3 moves the pager to page 3 and marks that tab as selected.
		assertEquals(3, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.main_tab_3).isSelected());
		TextView settings = (TextView) main.findViewById(R.id.base_head_right_but_tv);
		// On page 3 the head's right button carries this label and opens SettingActivity. The
		// class is named by string, so the test does not refer to that class directly.
		assertEquals("设置", settings.getText().toString());
		settings.performClick();
		assertEquals("com.bk.android.time.ui.activiy.SettingActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Changing the page through the pager, not the tab, still selects the matching tab and
		// sets the head title.
		pager.setCurrentItem(1);
		assertTrue(main.findViewById(R.id.main_tab_1).isSelected());
		assertEquals(main.getString(R.string.main_tab_wechat),
				((TextView) main.findViewById(R.id.base_head_title_tv)).getText().toString());
	}

	@Test
	public void autoLoginOffersRedPacketThatCreditsOnce() throws Exception {
		startServer();
		// Creating the screen starts an automatic login, and the reward dialog showing is the sign
		// that the login has answered.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.rewardDialog != null && main.rewardDialog.isShowing();
			}
		});
		assertTrue(UserProfileStore.isLoggedIn());
		assertTrue(UserProfileStore.getName().startsWith("游客"));
		// The guest starts with no coins.
		assertEquals(0, UserProfileStore.getCoin());

		main.rewardDialog.findViewById(R.id.get_reward_tv).performClick();
		waitFor(toast("恭喜您，已获得1.00红包！"));
		// The 1.00 in the toast corresponds to a stored coin count of 100.
		waitFor(() -> UserProfileStore.getCoin() == 100);

		// A second start answers the automatic login without the dialog; a second claim credits nothing.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Before the screen's first looper turn, which may already bring the login's answer.
			public void onActivityPostCreated(Activity activity, Bundle state) {
				((MainActivity) activity).mainModel.addCallBack(recorder);
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		// The listener registered above attaches the recorder to this second screen's model before
		// its first looper turn.
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No dialog comes this time, so the test waits until the model reports that its own
		// auto-login request was answered.
		waitFor(() -> answered.stream().anyMatch(again.mainModel::isAutoLoginRequest));
		assertNull(again.rewardDialog);
		// Cleared so that any toast afterwards can only come from the second claim.
		ShadowToast.reset();
		again.mainModel.fetchReward();
		waitFor(() -> answered.stream().anyMatch(again.mainModel::isRewardRequest));
		// The second claim shows no toast and leaves the coins at 100.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(100, UserProfileStore.getCoin());
	}

	@Test
	public void doubleBackClosesApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first back only shows the exit tip and keeps the screen open.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.tip_exit_app), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The second back finishes the screen, sends CLOSE_APP exactly once and starts nothing.
		assertEquals(1, countBroadcasts("com.lectek.android.action.CLOSE_APP"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
