/*
 * Exercises the settings screen reached from a guest's me page, with the stub server behind it.
 * setUp starts the server, clears the stored user id, and opens the me page. openSettings clicks
 * the me page's right head button and builds SettingActivity from the intent it started. The tests
 * cover logout, how the stored id decides whether logout is offered, the server switch unlocked
 * from the about screen, and the FAQ page's bridge link. That link leads through a goods list to
 * the recommended apps screen. Each next screen is built by hand from the intent read off the
 * shadow of the activity that started it.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.openMePage;
import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.toast;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.integral.bk.BKIntegralActivity;
import com.bk.android.time.integral.bk.BKIntegralViewModel;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/** Settings, opened from the "me" page's head button of a guest. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		startServer();
		UserProfileStore.setUserId("");
		main = openMePage();
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void confirmedLogoutLeavesAGuestLoggedOutAndOffersTheLogin() throws Exception {
		SettingActivity settings = openSettings();
		View logout = settings.findViewById(R.id.setting_logout_btn);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Logout asks for confirmation first, and the dialog's content text is the logout tip
		// string.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.tip_logout),
				((TextView) confirm.findViewById(R.id.com_dialog_content_tv)).getText().toString());
		// The left button confirms. After idling, the dialog is closed, the store reports logged
		// out, and the logout button is hidden.
		confirm.findViewById(R.id.com_dialog_left_but).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(UserProfileStore.isLoggedIn());
		assertEquals(View.GONE, logout.getVisibility());
		// The me page, still running, switches its name line to the login prompt, so the change
		// reaches MainActivity without rebuilding it.
		assertEquals(main.getString(R.string.user_center_name_login_tip),
				((TextView) main.findViewById(R.id.me_name_tv)).getText().toString());
		// Logging out also starts LoginActivity from the settings screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStoredGuestIdThatIsAnotherStringInstanceShowsNoLogout() throws Exception {
		// new String yields a value equal to "000000" that is not the same object as any literal,
		// and the screen still treats it as logged out and hides logout.
		UserProfileStore.setUserId(new String("000000"));
		SettingActivity settings = openSettings();
		assertFalse(UserProfileStore.isLoggedIn());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_logout_btn).getVisibility());
	}

	@Test
	public void fiveTapsOnTheAppNameShowTheServerSwitchWhoseChoiceOutlastsTheClearedData() throws Exception {
		SettingActivity settings = openSettings();
		// Visibility is read from the parent row, since the row is what gets shown or hidden and
		// not the text view inside it.
		View switchRow = (View) settings.findViewById(R.id.setting_switch_server_tv).getParent();
		assertEquals(View.GONE, switchRow.getVisibility());
		settings.findViewById(R.id.setting_about_tv).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		// Five clicks on the about screen's app name unlock the switch. A new SettingActivity is
		// needed because the first one was built before the change.
		for (int i = 0; i < 5; i++) {
			about.findViewById(R.id.about_app_name).performClick();
		}
		about.finish();

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView server = (TextView) settings.findViewById(R.id.setting_switch_server_tv);
		assertEquals(View.VISIBLE, ((View) server.getParent()).getVisibility());
		// The label names the server in use: a fresh setup shows the test server, and one click
		// moves to the normal one.
		assertEquals("测试服务器", server.getText().toString());
		server.performClick();
		waitUntil(toast("设置成功，请重新打开！"));
		// Choosing a server sends the close-app broadcast exactly once, as counted by
		// MainActivityTest.countBroadcasts.
		assertEquals(1, MainActivityTest.countBroadcasts("com.lectek.android.action.CLOSE_APP"));
		assertTrue(AppSettings.getInstance().isNormalServer());

		// Reopened, the app reads the choice from its store: the switch stays shown with it.
		SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
		server = (TextView) reopened.findViewById(R.id.setting_switch_server_tv);
		assertEquals(View.VISIBLE, ((View) server.getParent()).getVisibility());
		assertEquals("正式服务器", server.getText().toString());
	}

	@Test
	public void faqLinksToTheGoodsListWhoseHeadButtonOpensTheServersApps() throws Exception {
		SettingActivity settings = openSettings();
		ArrayList<View> rows = new ArrayList<View>();
		// The FAQ row is found by its visible text string, and the first match is clicked.
		settings.getWindow().getDecorView().findViewsWithText(rows, settings.getString(R.string.setting_faq), View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
		CommonWebActivity faq = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) faq.findViewById(R.id.common_web_wv);
		// The FAQ URL is the stub server's base URL followed by view/faq.
		assertEquals(ApiServer.getBaseUrl() + "view/faq", shadowOf(web).getLastLoadedUrl());

		// The WebView hands the page's bridge link to the screen's client.
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"(baby://[^\"]+)\"").matcher(html);
		assertTrue(link.find());
		// true means the client handled the link itself, and the goods list it started is read
		// from the FAQ activity's shadow.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		CommonWebActivity goods = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(faq).getNextStartedActivity()).setup().get();
		View head = goods.findViewById(R.id.base_head_right_but_tv);
		assertEquals(View.VISIBLE, head.getVisibility());
		head.performClick();

		BKIntegralActivity recommended = Robolectric.buildActivity(BKIntegralActivity.class, shadowOf(goods).getNextStartedActivity())
				.setup().get();
		// The view model is reached by reflection through the private field named viewModel, so
		// renaming that field breaks this test.
		Field model = BKIntegralActivity.class.getDeclaredField("viewModel");
		model.setAccessible(true);
		BKIntegralViewModel apps = (BKIntegralViewModel) model.get(recommended);
		// The stub server's app list has three entries, and the first carries the asserted name.
		waitUntil(() -> apps.bItems.size() == 3);
		assertEquals("随手记事", apps.bItems.get(0).bName.get());
	}

	private SettingActivity openSettings() {
		main.findViewById(R.id.base_head_right_but_tv).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}
}
