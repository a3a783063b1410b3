/*
 * Drives CommonWebActivity under Robolectric. Each test opens the screen with a URL extra and
 * reaches the WebView's client and chrome client through its shadow. It then feeds them links,
 * errors and callbacks as a page would, and reads back the intents started, the dialogs shown and
 * the URLs loaded. The helpers depend on call order: open sets the activity and web fields that
 * client, tap and started read. A re-open inside a test replaces both fields, so later checks see
 * only the new screen. The user id set before each test is the value that the headers and the
 * generated mall and invite URLs are expected to carry.
 */
package com.bk.android.time.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.ApiUrls;
import com.bk.android.time.integral.bk.BKIntegralActivity;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.fragment.CommonWebFragment;
import com.didizq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The web screen: its page, the baby:// actions, external links, the error view, back and the head button. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
	/**
	 * Already carries a query, so tests build variants by appending further parameters with &.
	 */
	private static final String PAGE = "http://127.0.0.1:1/view/page?x=1";
	private CommonWebActivity activity;
	private WebView web;

	@Before
	public void setUp() {
		// Every x-uid header and every ApiUrls URL checked below expects this id, "7".
		UserProfileStore.setUserId("7");
	}

	private void open(String url) {
		// The URL goes in the extra_name_url extra, the same key the started intents are checked
		// for below. setup takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CommonWebActivity.class).putExtra("extra_name_url", url)).setup().get();
		// Runs whatever the screen posted to the main looper while starting, so the checks see its
		// settled state.
		shadowOf(Looper.getMainLooper()).idle();
		// Re-read after every open, because a re-open builds a new activity with its own WebView.
		web = (WebView) activity.findViewById(R.id.common_web_wv);
	}

	private WebViewClient client() {
		// Valid only after open, since it reads the WebViewClient the screen installed on the
		// current web field.
		return shadowOf(web).getWebViewClient();
	}

	/** A link tapped in the page; true when the screen handled it instead of loading it. */
	private boolean tap(String url) {
		// Calls the client directly, as the WebView would on navigation. The idle afterwards lets
		// any dialog or intent the handler posted appear before the caller checks for it.
		boolean handled = client().shouldOverrideUrlLoading(web, url);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	private Intent started() {
		// Takes the oldest started intent not yet read, so successive calls walk through the
		// intents in start order. It returns null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pageLoadsWithTheClientHeadersAndOrdinaryLinksStayInIt() {
		open(PAGE);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Both client headers travel with the first load as additional HTTP headers, not inside
		// the URL.
		assertEquals("7", shadowOf(web).getLastAdditionalHttpHeaders().get("x-uid"));
		assertEquals("1", shadowOf(web).getLastAdditionalHttpHeaders().get("x-client-type"));
		// A link on the same host returns false, which means the WebView loads it itself rather
		// than the screen handling it.
		assertFalse(tap("http://127.0.0.1:1/view/other"));
		View progress = activity.findViewById(R.id.web_progress);
		// The progress view follows the client's page-start and page-finish callbacks: visible
		// while loading, gone afterwards.
		client().onPageStarted(web, PAGE, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client().onPageFinished(web, PAGE);
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void babyActionsOpenTheirScreens() {
		open(PAGE);
		// The screens for edit_info and download_app finish the web screen behind them, while
		// goto_mall and invite_user leave it open.
		assertTrue(tap("baby://edit_info"));
		assertEquals(PersonInfoEditActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// A fresh screen is opened because the previous one is already finishing.
		open(PAGE);
		tap("baby://download_app?url=" + "http%3A%2F%2F127.0.0.1%3A1%2Fa.apk");
		assertEquals("http://127.0.0.1:1/a.apk", started().getStringExtra("extra_name_url"));
		assertTrue(activity.isFinishing());

		open(PAGE);
		tap("baby://goto_mall");
		// The mall URL is built from the current user id, so it matches only while the id is still
		// "7".
		assertEquals(ApiUrls.getInstance().getGoodsListUrl("7"), started().getStringExtra("extra_name_url"));
		// Tapped on the same screen. started() returns the invite intent only because the mall
		// intent was already taken from the queue above.
		tap("baby://invite_user");
		assertEquals(ApiUrls.getInstance().getShareInviteUrl("7"), started().getStringExtra("extra_name_url"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareActionsShowTheShareSheet() {
		open(PAGE);
		tap("baby://invite_friend?title=t&des=d&url=http%3A%2F%2F127.0.0.1%3A1%2Fi");
		Dialog invite = ShadowDialog.getLatestDialog();
		// Both share actions end in a WXShareDialog that is showing.
		assertTrue(invite instanceof WXShareDialog && invite.isShowing());
		// Dismissed so the next action must produce a new dialog instance, which the share !=
		// invite check relies on.
		invite.dismiss();
		tap("baby://web_share?type=2&title=t&des=d&url=u&icon=http%3A%2F%2F127.0.0.1%3A1%2Fi.png");
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share != invite && share instanceof WXShareDialog && share.isShowing());
	}

	@Test
	public void exchangeAsksToConfirmTheAddressAndTellsThePage() {
		open(PAGE);
		// Each field is shown as decoded from the query, so addr=Road%201 appears as Road 1.
		tap("baby://exchangeshare?name=Li&phone=13800000000&addr=Road%201");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Li", ((TextView) dialog.findViewById(R.id.buy_adds_name_tv)).getText().toString());
		assertEquals("13800000000", ((TextView) dialog.findViewById(R.id.buy_adds_phone_tv)).getText().toString());
		assertEquals("Road 1", ((TextView) dialog.findViewById(R.id.buy_adds_addr_tv)).getText().toString());
		TextView exchange = (TextView) dialog.findViewById(R.id.com_dialog_left_but);
		assertEquals(activity.getString(R.string.btn_text_exchange), exchange.getText().toString());
		// The left button confirms: the dialog closes and the page is told through a javascript:
		// URL loaded into the same WebView.
		exchange.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("javascript:exchangeshare()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void safetyCheckAnswersThePageWithItsToken() {
		open(PAGE);
		// The page is answered with a javascript: call carrying a fixed token for exactly this uid
		// and timestamp, so the expected string changes with either input.
		tap("baby://safety_check?uid=7&timestamp=1700000000");
		assertEquals("javascript:safety_check('fc2757b73af9508eba4025069c398ef9')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void customerServiceOpensItsLinkFromTheAppsOwnPagesOnly() {
		// The same bridge call is made from two pages: from the FAQ page built by ApiUrls it opens
		// the link, from the plain test page it opens nothing.
		String chat = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
		// The bridge is the object the screen registered under the name client. It is called
		// directly with a JSON payload whose url field holds the link.
		open(ApiUrls.getInstance().getFaqUrl());
		((CommonWebFragment.JSObject) shadowOf(web).getJavascriptInterface("client"))
				.qqCustomerService("{\"url\":\"" + chat + "\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = started();
		assertEquals(chat, view.getDataString());
		// The link is sent out as a browsable view intent whose data is the link unchanged.
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));

		open(PAGE);
		((CommonWebFragment.JSObject) shadowOf(web).getJavascriptInterface("client"))
				.qqCustomerService("{\"url\":\"" + chat + "\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// From a page outside the app's own URLs the same call starts no activity at all.
		assertNull(started());
	}

	@Test
	public void externalLinksGoToTheBrowser() {
		open(PAGE);
		// A link carrying istaobao is handled by the screen instead of the WebView. The expected
		// data is PAGE alone, so the istaobao and y parameters appended to it are stripped before
		// the link goes to ACTION_VIEW.
		assertTrue(tap(PAGE + "&istaobao=1&y=2"));
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE, view.getDataString());

		// When the screen opens on a URL with banketime=out, it sends that URL unchanged to a view
		// intent at once and finishes.
		open(PAGE + "&banketime=out");
		assertEquals(PAGE + "&banketime=out", started().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedLoadShowsTheErrorViewAndRetryReloads() {
		open(PAGE);
		View error = activity.findViewById(R.id.err_tip_lay);
		assertEquals(View.GONE, error.getVisibility());
		// A load error for the page shows the error layout.
		client().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", PAGE);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Loads another URL first, so the last check proves that retry reloads the failed page
		// instead of leaving the previous load in place.
		web.loadUrl("about:blank");
		activity.findViewById(R.id.err_tip_btn).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void fileInputGetsThePickedPicture() {
		open(PAGE);
		// A one-slot array lets the anonymous callback hand its value back out to the test.
		final Uri[][] picked = new Uri[1][];
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				picked[0] = value;
			}
		}, null);
		// A file input opens an ACTION_CHOOSER for a result rather than a picker directly.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/1");
		// The chooser is answered with a content URI in the result's data. The callback receives
		// it as the first element of its array.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, picked[0][0]);
	}

	@Test
	public void backWalksThePageHistoryBeforeClosing() {
		open(PAGE);
		shadowOf(web).setCanGoBack(true);
		activity.onBackPressed();
		// While the page has history, back goes back once and the screen stays open. Once
		// canGoBack is false, the same key closes the screen.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(web).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mallPageHeadButtonOpensAppDownloadsAfterLogin() {
		open(PAGE);
		// On an ordinary page the head's right button is INVISIBLE, which keeps its layout space.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.base_head_right_but_tv).getVisibility());

		// Only the mall URL for the current user makes the button visible.
		open(ApiUrls.getInstance().getGoodsListUrl("7"));
		View head = activity.findViewById(R.id.base_head_right_but_tv);
		assertEquals(View.VISIBLE, head.getVisibility());
		head.performClick();
		assertEquals(BKIntegralActivity.class.getName(), started().getComponent().getClassName());

		// With the id "000000" the same click no longer opens BKIntegralActivity but starts
		// LoginActivity for a result.
		UserProfileStore.setUserId("000000");
		head.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent
				.getComponent().getClassName());
	}
}
