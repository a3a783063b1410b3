/*
 * Runs the login and register screens against the local stub server through the ServerTesting
 * helpers: register, type into a field, click, then wait for a toast or for the screen to finish.
 * The user id is cleared before each test so that every case starts logged out. A bare
 * BaseAppActivity host with a minimal BaseNetDataViewModel shows that runIfLoggedIn starts the
 * login for a result and runs its action only when that result is handed back. The wx test follows
 * the entry activity that completes a third-party login and checks that a repeated answer signs in
 * only once.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.finishing;
import static com.bk.android.time.ServerTesting.register;
import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.toast;
import static com.bk.android.time.ServerTesting.type;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bk.android.assistant.wxapi.WXEntryActivity;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.NetActivityHost;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import stubserver.ApiServer;

/** Login and register screens against the replacement server, and the login round trip. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Public and static, so Robolectric can instantiate it as an activity.
	 */
	public static class HostActivity extends BaseAppActivity {
	}

	static class HostModel extends BaseNetDataViewModel {
		HostModel(Context context, NetActivityHost host) {
			super(context, host);
		}

		@Override
		protected boolean hasCachedData() {
			return false;
		}
	}

	/** Kept here: the host holds the model's retry list only weakly. */
	private HostModel model;

	@Before
	public void setUp() throws Exception {
		startServer();
		// An empty id is the logged-out state that every test starts from.
		UserProfileStore.setUserId("");
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void registerThenLogInWithAWrongAndTheRightPassword() throws Exception {
		// Registering also logs the new user in, which the next assertion checks before logging
		// out again.
		register("13800001111", "secret1");
		String uid = UserProfileStore.getUserId();
		assertTrue(UserProfileStore.isLoggedIn());
		new UserModel().logout();
		assertFalse(UserProfileStore.isLoggedIn());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		type(login, R.id.login_user_et, "13800001111");
		type(login, R.id.login_psw_et, "secret2");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password shows the failure toast and leaves the screen open and the user logged
		// out.
		waitUntil(toast(login.getString(R.string.tip_login_failed)));
		assertFalse(login.isFinishing());
		assertFalse(UserProfileStore.isLoggedIn());

		type(login, R.id.login_psw_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		// With the right password the screen finishes with RESULT_OK, and the stored id is the one
		// from registration.
		waitUntil(finishing(login));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(uid, UserProfileStore.getUserId());
	}

	@Test
	public void inputChecksShowTheirTips() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Each row holds a user, a password and the expected toast. A non-email user that is not a
		// phone number fails the format check, and passwords of 5 and 17 characters fail the
		// length check while 7 passes.
		String[][] cases = {
				{ "", "secret1", login.getString(R.string.login_err_user_null) },
				{ "13800001111", "", login.getString(R.string.login_err_psw_null) },
				{ "someone", "secret1", login.getString(R.string.login_err_email_format) },
				{ "a@b.com", "12345", login.getString(R.string.login_err_psw_number) },
				{ "a@b.com", "12345678901234567", login.getString(R.string.login_err_psw_number) } };
		for (String[] c : cases) {
			type(login, R.id.login_user_et, c[0]);
			type(login, R.id.login_psw_et, c[1]);
			login.findViewById(R.id.login_btn).performClick();
			// Lets the posted toast appear before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void anActionThatNeedsALoginRunsAfterTheLogin() throws Exception {
		HostActivity host = Robolectric.setupActivity(HostActivity.class);
		final boolean[] ran = { false };
		// Assigned to the field rather than a local, so the model survives until the result comes
		// back.
		model = new HostModel(host, host);
		model.runIfLoggedIn(new Runnable() {
			@Override
			public void run() {
				ran[0] = UserProfileStore.isLoggedIn();
			}
		});
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The login is started for a result with request code 17911, which the result handed back
		// below has to match.
		assertEquals(17911, started.requestCode);
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		// The qq button completes a login here with nothing typed.
		login.findViewById(R.id.login_qq_btn).performClick();
		waitUntil(finishing(login));
		// The deferred action has not run yet, even though the login screen has finished.
		assertFalse(ran[0]);
		// Handing the login's own result code back to the host is what runs the action, and it
		// finds the user logged in.
		shadowOf(host).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
		assertTrue(ran[0]);
	}

	@Test
	public void weixinLoginReachesThirdLoginAndStoresTheProfile() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_wx_btn).performClick();
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The button starts the entry screen under the application's wxapi package name. The test
		// redirects the same intent to the WXEntryActivity class so it can build it.
		assertEquals("com.didizq.wxapi.WXEntryActivity", answer.getComponent().getClassName());
		answer.setClass(login, WXEntryActivity.class);
		// The entry screen passes the answer on and finishes at once.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());

		waitUntil(finishing(login));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(UserProfileStore.isLoggedIn());
		// The stored profile takes a name beginning with the fixed prefix and an icon URL ending
		// in .png.
		assertTrue(UserProfileStore.getName().startsWith("微信用户"));
		assertTrue(UserProfileStore.getUserIcon().endsWith(".png"));

		// The same answer again (the entry screen reopened from recents) answers no sign-in.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		// Counts every action_login_wx broadcast sent during the test. Exactly one proves that the
		// repeated entry screen sent no second sign-in.
		int logins = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			logins += "action_login_wx".equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(1, logins);
	}




}
