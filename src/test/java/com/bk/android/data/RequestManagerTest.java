package com.bk.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bk.android.async.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	/** A request whose load returns a value, counts its calls and can wait on a gate. */
	static class TestRequest extends BaseNetDataRequest {
		private static final long serialVersionUID = 1L;
		static final AtomicInteger loads = new AtomicInteger();
		static CountDownLatch gate;
		static TaskManager.Cancelable onCancel;
		String key;
		String group;
		Serializable value;
		int cacheTime;
		boolean save;
		boolean needLogin;
		String user;

		TestRequest(String key, Serializable value) {
			this.key = key;
			this.value = value;
		}

		@Override
		protected Serializable loadData(Context context) {
			loads.incrementAndGet();
			if (onCancel != null) {
				TaskManager.getInstance().submit(onCancel);
			}
			try {
				if (gate != null) {
					gate.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				return null;
			}
			return value;
		}

		@Override
		protected String getCacheKey() {
			return key;
		}

		@Override
		protected String getGroupKey() {
			return group;
		}

		@Override
		public int getCacheTime() {
			return cacheTime;
		}

		@Override
		public boolean isSaveCache() {
			return save;
		}

		@Override
		protected boolean isNeedLogin() {
			return needLogin;
		}

		@Override
		protected boolean isLoggedIn() {
			return false;
		}

		@Override
		protected boolean isUserRelated() {
			return user != null;
		}

		@Override
		protected String getUserKey() {
			return user;
		}
	}

	/** Records "id:kind:status:data" for every event and checks it arrives on the main thread. */
	static class Recorder implements RequestManager.Listener, RequestManager.Callback {
		final ArrayList<String> events = new ArrayList<String>();
		int finished;

		void add(String e) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			events.add(e);
		}

		@Override
		public Integer getListenerId() {
			return hashCode();
		}

		@Override
		public void onRequestStateChanged(String reqId, int status, DataResult<Object> result) {
			add(reqId + ":state:" + status + ":" + (result == null ? null : result.getData()));
		}

		@Override
		public void onRequestFinished(String reqId, int status, DataResult<Object> result) {
			finished++;
			add(reqId + ":finish:" + status + ":" + (result == null ? null : result.getData()));
		}

		@Override
		public void onProgress(String reqId, int byteSent, int byteTotal) {
		}

		@Override
		public void onRequestRemoved(String reqId) {
			finished++;
			add(reqId + ":removed");
		}

		@Override
		public void onRequestSent(String reqId, boolean merged) {
			add(reqId + ":sent:" + merged);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final Recorder rec = new Recorder();
	private final RequestManager manager = new RequestManager(context, rec);

	private void await(int finishes) throws InterruptedException {
		for (int i = 0; i < 500 && rec.finished < finishes; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(finishes, rec.finished);
	}

	private TestRequest send(TestRequest r) {
		manager.send(r, false, rec);
		return r;
	}

	@Before
	public void reset() {
		rec.events.clear();
		rec.finished = 0;
		TestRequest.loads.set(0);
	}

	@Test
	public void statusesOfALoad() throws Exception {
		String id = send(new TestRequest("ok", "v")).getRequestId();
		await(1);
		assertEquals("[" + id + ":sent:false, " + id + ":state:1:null, " + id + ":finish:3:v]", rec.events.toString());

		reset();
		String failed = send(new TestRequest("fail", null)).getRequestId();
		await(1);
		assertEquals(failed + ":finish:4:null", rec.events.get(2));

		reset();
		TestRequest login = new TestRequest("login", "v");
		login.needLogin = true;
		send(login);
		await(1);
		assertEquals(login.getRequestId() + ":finish:6:null", rec.events.get(2));
		assertEquals(0, TestRequest.loads.get());

		reset();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TestRequest offline = send(new TestRequest("offline", "v"));
		await(1);
		assertEquals(offline.getRequestId() + ":finish:5:null", rec.events.get(2));
		assertEquals(0, TestRequest.loads.get());
	}

	@Test
	public void freshCacheAnswersWithoutLoadingAndStaleCacheIsShownFirst() throws Exception {
		TestRequest first = new TestRequest("fresh", "v1");
		first.cacheTime = 60000;
		send(first);
		await(1);
		TestRequest again = new TestRequest("fresh", "v2");
		again.cacheTime = 60000;
		send(again);
		await(2);
		assertEquals(again.getRequestId() + ":finish:3:v1", rec.events.get(rec.events.size() - 1));
		assertEquals(1, TestRequest.loads.get());

		reset();
		TestRequest saved = new TestRequest("stale", "old");
		saved.cacheTime = 1;
		saved.save = true;
		send(saved);
		await(1);
		Thread.sleep(5);
		TestRequest reload = new TestRequest("stale", "new");
		reload.cacheTime = 1;
		reload.save = true;
		send(reload);
		await(2);
		String id = reload.getRequestId();
		assertEquals("[" + id + ":sent:false, " + id + ":state:1:null, " + id + ":state:2:old, " + id + ":finish:3:new]",
				rec.events.subList(3, 7).toString());
	}

	@Test
	public void reloadOfAGroupMemberDropsTheOtherMembers() throws Exception {
		String[] keys = { "page1", "page2", "page1", "page2" };
		for (int i = 0; i < keys.length; i++) {
			TestRequest r = new TestRequest(keys[i], keys[i]);
			r.group = "list";
			r.cacheTime = 1;
			r.save = true;
			send(r);
			await(i + 1);
			Thread.sleep(5);
		}
		// page2's first load keeps page1; page1's reload drops page2, so page2 shows no stale copy
		assertTrue(rec.events.toString().contains(":state:2:page1"));
		assertFalse(rec.events.toString().contains(":state:2:page2"));
		assertEquals(4, TestRequest.loads.get());
	}

	@Test
	public void twoSendsOfOneKeyShareOneLoadAndUsersDoNot() throws Exception {
		TestRequest.gate = new CountDownLatch(1);
		try {
			TestRequest a = send(new TestRequest("same", "v"));
			TestRequest b = send(new TestRequest("same", "v"));
			TestRequest other = new TestRequest("same", "v");
			other.user = "u2";
			send(other);
			TestRequest.gate.countDown();
			await(3);
			assertEquals(2, TestRequest.loads.get());
			assertTrue(rec.events.contains(b.getRequestId() + ":sent:true"));
			assertTrue(rec.events.contains(a.getRequestId() + ":finish:3:v"));
			assertTrue(rec.events.contains(b.getRequestId() + ":finish:3:v"));
			assertTrue(rec.events.contains(other.getRequestId() + ":finish:3:v"));
		} finally {
			TestRequest.gate = null;
		}
	}

	@Test
	public void cancelRemovesTheSenderAndClosesTheConnection() throws Exception {
		final CountDownLatch closed = new CountDownLatch(1);
		TestRequest.gate = new CountDownLatch(1);
		TestRequest.onCancel = new TaskManager.Cancelable() {
			@Override
			public void cancel() {
				closed.countDown();
				TestRequest.gate.countDown();
			}
		};
		try {
			TestRequest r = send(new TestRequest("cancel", "v"));
			while (TestRequest.loads.get() == 0) {
				Thread.sleep(5);
			}
			manager.cancel(r.getRequestId());
			assertTrue(closed.await(2, TimeUnit.SECONDS));
			await(1);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(r.getRequestId() + ":removed", rec.events.get(rec.events.size() - 1));
			assertFalse(rec.events.toString().contains("finish"));
		} finally {
			TestRequest.gate = null;
			TestRequest.onCancel = null;
		}
	}
}
