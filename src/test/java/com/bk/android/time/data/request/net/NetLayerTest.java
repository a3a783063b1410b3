/*
 * Exercises the request classes against a local server, calling loadData directly on the test
 * thread, except where send routes a request through RequestManager and polls the main looper for
 * its finish. setUp points the server URL property at the stub server's port, clears the stored
 * user id so each test starts logged out, and resets SessionHttpClient's static serverTime;
 * tearDown stops the server and removes the property. One test swaps the URL to its own recording
 * HttpServer to see which actions go out, in what order, and with or without the token header.
 */
package com.bk.android.time.data.request.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bk.android.data.DataResult;
import com.bk.android.data.RequestManager;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.ApiUrls;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.entity.FeedbackList;
import com.bk.android.time.entity.FeedbackListData;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.entity.WechatTaskListData;
import com.bk.android.time.integral.bk.AppInfoData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * The API layer as the app runs it: request classes through SessionHttpClient / ApiHttpClient,
 * with the server switch on the test server and didizq.server.url at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppSettings.getInstance().setNormalServer(false);
		// ApiServer.start returns the port it bound, which becomes the base URL that requests are
		// built from.
		System.setProperty("didizq.server.url", "http://127.0.0.1:" + ApiServer.start(0) + "/");
		UserProfileStore.setUserId(null);
		// The clock sync is once per process: start each test without it.
		Field serverTime = SessionHttpClient.class.getDeclaredField("serverTime");
		serverTime.setAccessible(true);
		serverTime.set(null, null);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
		System.clearProperty("didizq.server.url");
	}

	@Test
	public void noRequestGoesOutBeforeSysconfigSucceeds() throws Exception {
		final List<String> seen = new ArrayList<String>();
		// A one-element array so the handler, an anonymous class, sees the flag flipped later by
		// the test.
		final boolean[] configDown = { true };
		HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		recorder.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The action is the path after /newapi/, recorded with +token when the request
				// carried an x-token header.
				String action = ex.getRequestURI().getPath().replace("/newapi/", "");
				seen.add(action + (ex.getRequestHeaders().containsKey("x-token") ? "+token" : ""));
				// Every reply has HTTP status 200, so while the flag is set sysconfig fails only
				// through the code 500 in its body.
				byte[] body = ("sysconfig".equals(action) && configDown[0] ? "{'code':500,'errmsg':'down'}"
						: "{'code':200,'errmsg':'ok','data':{'systime':1000}}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		recorder.start();
		try {
			System.setProperty("didizq.server.url", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
			UserInfoData failed = (UserInfoData) new UserInfoRequest().loadData(context);
			assertFalse(failed.isSuccess());
			// Three sysconfig attempts and no getUserInfo: the user request is never sent while
			// the clock sync fails.
			assertEquals("[sysconfig, sysconfig, sysconfig]", seen.toString());

			configDown[0] = false;
			seen.clear();
			assertTrue(((UserInfoData) new UserInfoRequest().loadData(context)).isSuccess());
			// Once sysconfig answers, it is called once and getUserInfo follows, now with the
			// token header.
			assertEquals("[sysconfig, getUserInfo+token]", seen.toString());

			// An app whose info comes without a task list (this server's data has none) is answered as sent.
			AppInfoData bare = (AppInfoData) new AppInfoRequest("1").loadData(context);
			assertTrue(bare.isSuccess());
			assertNull(bare.getData().getTasks());
		} finally {
			recorder.stop(0);
		}
	}

	@Test
	public void replyEnvelopeHttpErrorAndBadJson() {
		assertTrue(((UserInfoData) new RegisterRequest("ann", "pw1", "Ann").loadData(context)).isSuccess());
		// The login with the wrong password reports the server's code and message through the same
		// data object as a success.
		UserInfoData wrong = (UserInfoData) new LoginRequest("ann", "nope").loadData(context);
		assertFalse(wrong.isSuccess());
		assertEquals("10002", wrong.getCode());
		assertEquals("用户名或密码错误", wrong.getMessage());

		SessionHttpClient client = SessionHttpClient.getInstance();
		String host = ApiUrls.getInstance().getHostUrl();
		// Raw executeRequest plus parseResponse: a path the server lacks is expected to parse to
		// code "0", and an HTML page that is not JSON to code "-1" with the page text as message.
		SimpleData notFound = client.parseResponse(client.executeRequest(host, new NetRequest("GET", "", "view/none")), SimpleData.class);
		assertEquals("0", notFound.getCode());
		SimpleData html = client.parseResponse(client.executeRequest(host, new NetRequest("GET", "", "view/faq")), SimpleData.class);
		assertEquals("-1", html.getCode());
		assertTrue(html.getMessage().contains("常见问题"));
	}

	@Test
	public void userRequestWaitsForLoginThenEditsProfileByMultipart() throws Exception {
		// With no user id set, the request finishes with STATUS_NEED_LOGIN.
		assertEquals(RequestManager.STATUS_NEED_LOGIN, send(new UserInfoRequest()).status);

		UserInfoData created = (UserInfoData) new RegisterRequest("bob", "pw2", "Bob").loadData(context);
		UserProfileStore.setUserId(created.getUserInfo().getId());
		// The ampersand and spaces in the name check that the multipart body carries the value
		// intact; the next send reads it back.
		assertTrue(((UserInfoData) new EditUserInfoRequest("Bobby & Co").loadData(context)).isSuccess());
		Result result = send(new UserInfoRequest());
		assertEquals(RequestManager.STATUS_DONE, result.status);
		assertEquals("Bobby & Co", ((UserInfoData) result.data).getUserInfo().getName());

		// Bob asks to join another user's family by that user's uuid.
		String uuid = ((UserInfoData) new RegisterRequest("dan", "pw4", "Dan").loadData(context)).getUserInfo().getUuid();
		SimpleData asked = (SimpleData) new RequestAddFamilyRequest(uuid).loadData(context);
		assertTrue(asked.getMessage(), asked.isSuccess());
	}

	@Test
	public void listsPageUntilTheServerHasNoMore() {
		UserProfileStore.setUserId(((UserInfoData) new RegisterRequest("cy", "pw3", "Cy").loadData(context)).getUserInfo().getId());
		for (int i = 0; i < 11; i++) {
			// Contents with &, =, + and % would be mangled by bad form encoding; eleven entries
			// make one full page of ten and a page of one.
			assertTrue(((SimpleData) new FeedbackAddRequest("a&b=c+d% " + i, null, null).loadData(context)).isSuccess());
		}
		FeedbackList first = ((FeedbackListData) new FeedbackListRequest(0).loadData(context)).getData();
		assertEquals(10, first.getDataList().size());
		// Newest first: the last entry added heads the first page.
		assertEquals("a&b=c+d% 10", first.getDataList().get(0).getContent());
		assertTrue(first.isHasNext());
		FeedbackList last = ((FeedbackListData) new FeedbackListRequest(first.getNextStartPos()).loadData(context)).getData();
		assertEquals(1, last.getDataList().size());
		assertFalse(last.isHasNext());

		// Host two (ApiHttpClient): one short page of WeChat tasks is the last one.
		WechatTaskListData tasks = (WechatTaskListData) new WechatTaskRequest(0).loadData(context);
		assertTrue(tasks.isSuccess());
		assertFalse(tasks.getData().getDataList().isEmpty());
		assertFalse(tasks.getData().isHasNext());
	}

	private static class Result {
		/**
		 * Volatile because the listener writes these and the polling loop in send reads them, on
		 * whichever thread each runs.
		 */
		volatile int status;
		volatile Object data;
	}

	/** Sends through RequestManager as the models do and waits for the finish on the main looper. */
	private Result send(com.bk.android.data.BaseDataRequest request) throws InterruptedException {
		final Result result = new Result();
		new RequestManager(context, new RequestManager.Listener() {
			@Override
			public Integer getListenerId() {
				return 1;
			}

			@Override
			public void onRequestStateChanged(String reqId, int status, DataResult<Object> r) {
			}

			@Override
			public void onRequestFinished(String reqId, int status, DataResult<Object> r) {
				result.data = r == null ? null : r.getData();
				result.status = status;
			}

			@Override
			public void onProgress(String reqId, int byteSent, int byteTotal) {
			}

			@Override
			public void onRequestRemoved(String reqId) {
			}
		}).send(request, false, null);
		// The loop treats status 0 as not finished; after about ten seconds the result is returned
		// as it is, and the caller's assertion fails.
		for (int i = 0; i < 1000 && result.status == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}
}
