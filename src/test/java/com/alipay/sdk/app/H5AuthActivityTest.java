package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

	private static final String URL = "http://127.0.0.1:8080/auth?app_id=1";

	private ActivityController<H5AuthActivity> start(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(H5AuthActivity.class, intent).setup();
	}

	private WebView webView(H5AuthActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void loadsTheGivenUrlAndReportsCancelOnBackWakingTheWaitingTask() throws Exception {
		p.a = null;
		H5AuthActivity activity = start(URL).get();
		assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());

		final boolean[] woken = new boolean[1];
		Thread task = new Thread() {
			public void run() {
				synchronized (AuthTask.a) {
					try {
						AuthTask.a.wait(5000);
						woken[0] = true;
					} catch (InterruptedException e) {
					}
				}
			}
		};
		task.start();
		while (task.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(5);
		}
		long started = System.currentTimeMillis();
		activity.onBackPressed();
		task.join();
		assertTrue(woken[0] && System.currentTimeMillis() - started < 4000);
		assertTrue(activity.isFinishing());
		assertEquals(p.a(6001, "用户取消", ""), p.a);
	}

	@Test
	public void quitUrlReportsTheDecodedResultOrAFailure() {
		H5AuthActivity activity = start(URL).get();
		WebView webView = webView(activity);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"sdklite://h5quit?result=auth_code%3Dabc%26user_id%3D7&end_code=9000"));
		assertEquals("resultStatus={9000};memo={处理成功};result={auth_code=abc&user_id=7}", p.a);
		assertTrue(activity.isFinishing());

		activity = start(URL).get();
		webView = webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sdklite://h5quit?result=x&end_code=6001");
		assertEquals(p.a(4000, "系统繁忙，请稍后再试", ""), p.a);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anIntentStartLinkOpensAlipayWithItsQuery() {
		// Alipay installed; its certificate is none this host can read, which the key check lets pass.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		alipay.signatures = new Signature[] { new Signature(new byte[] { 1 }) };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		H5AuthActivity activity = start(URL).get();
		WebView webView = webView(activity);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"intent://platformapi/startapp?appId=20000067&url=x"));
		assertEquals("alipays://platformapi/startApp?appId=20000067&url=x",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherLinksLoadInPlaceAndANonHttpUrlClosesAtOnce() {
		H5AuthActivity activity = start(URL).get();
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/next");
		assertEquals("http://127.0.0.1:8080/next", shadowOf(webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());

		assertTrue(start("alipays://x").get().isFinishing());
	}
}
