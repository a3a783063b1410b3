/*
 * Drives the WeChat tasks tab of MainActivity against ApiServer. It waits for the task list, opens
 * the second task, loads its web page in WechatTaskDetailActivity and shares it through the sheet.
 * The detail activity is built from the very intent that the list click started, so it receives
 * the task that the row passed as a Serializable extra. Screen text is read and clicked with the
 * helpers from InviteEarnPageTest.
 */
package com.bk.android.time.ui.fragment;

import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.waitUntil;
import static com.bk.android.time.ui.fragment.InviteEarnPageTest.clickText;
import static com.bk.android.time.ui.fragment.InviteEarnPageTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.WechatTask;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.WechatTaskDetailActivity;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Main page "WeChat tasks" against the replacement server: the list, a task's page, its share. */
@RunWith(RobolectricTestRunner.class)
public class WechatTaskPageTest {

	@Before
	public void setUp() throws Exception {
		// Starts the server and clears the stored user id before each test, so MainActivity begins
		// with no logged-in user.
		startServer();
		UserProfileStore.setUserId("");
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void aTaskRowOpensItsPageWhoseShareButtonOpensTheSheet() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_1).performClick();
		final ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag(main.getTabTag(1)).getView().findViewById(R.id.wechat_task_lv);
		// The list must hold exactly three tasks. Index 1, the second row, is then rendered
		// through the adapter and checked for its title and view count.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		String row = texts(list.getAdapter().getView(1, null, list));
		assertTrue(row, row.contains("家常菜十道") && row.contains("86人浏览"));

		// Clicking position 1 must start the detail activity with that row's task under the
		// "wechat_task_info" extra.
		shadowOf(list).performItemClick(1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WechatTaskDetailActivity.class.getName(), started.getComponent().getClassName());
		WechatTask task = (WechatTask) started.getSerializableExtra("wechat_task_info");
		// The list may come from the request cache of an earlier run, on another port.
		assertTrue(task.getUrl(), task.getUrl().endsWith("/view/wechattask?id=2"));

		// Building the detail activity from the started intent gives it the same extras. Its
		// WebView must have loaded exactly the task's URL.
		WechatTaskDetailActivity detail = Robolectric.buildActivity(WechatTaskDetailActivity.class, started)
				.setup().get();
		WebView web = (WebView) detail.findViewById(R.id.common_web_wv);
		assertEquals(task.getUrl(), shadowOf(web).getLastLoadedUrl());

		// The share button must open a sheet. Choosing the target named below must close the sheet
		// and start the app's WXEntryActivity, read from the application's recorded started
		// activities.
		detail.findViewById(R.id.share_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		clickText(sheet.getWindow().getDecorView(), "朋友圈");
		assertTrue(!sheet.isShowing());
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.didizq.wxapi.WXEntryActivity", answer.getComponent().getClassName());
	}
}
