package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bk.android.time.app.App;
import com.bk.android.time.data.UserProfileStore;
import com.didizq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String LOGIN_CHANGE = "com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE";

	static int countBroadcasts(String action) {
		int n = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				n++;
			}
		}
		return n;
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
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
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActiviy welcome = Robolectric.buildActivity(WelcomeActiviy.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
		assertEquals(4, pager.getAdapter().getCount());
		main.findViewById(R.id.main_tab_3).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.main_tab_3).isSelected());
		TextView settings = (TextView) main.findViewById(R.id.base_head_right_but_tv);
		assertEquals("设置", settings.getText().toString());
		settings.performClick();
		assertEquals("com.bk.android.time.ui.activiy.SettingActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		pager.setCurrentItem(1);
		assertTrue(main.findViewById(R.id.main_tab_1).isSelected());
		assertEquals(main.getString(R.string.main_tab_wechat),
				((TextView) main.findViewById(R.id.base_head_title_tv)).getText().toString());
	}

	@Test
	public void autoLoginOffersRedPacketThatCreditsOnce() throws Exception {
		startServer();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.rewardDialog != null && main.rewardDialog.isShowing();
			}
		});
		assertTrue(UserProfileStore.isLoggedIn());
		assertTrue(UserProfileStore.getName().startsWith("游客"));
		assertEquals(0, UserProfileStore.getCoin());

		main.rewardDialog.findViewById(R.id.get_reward_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserProfileStore.getCoin() > 0;
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜您，已获得"));
		final int coin = UserProfileStore.getCoin();
		final int logins = countBroadcasts(LOGIN_CHANGE);

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return countBroadcasts(LOGIN_CHANGE) > logins;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(again.rewardDialog);
		again.mainModel.fetchReward();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(coin, UserProfileStore.getCoin());
	}

	@Test
	public void doubleBackClosesApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.tip_exit_app), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(1, countBroadcasts("com.lectek.android.action.CLOSE_APP"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
