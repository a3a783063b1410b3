/*
 * Drives a DataModel subclass through a refresh, a failing load-more, its retry, the last page and
 * a second refresh. It checks both the listener's event log and the model's accumulated list.
 * PageModel asks PageRequest for two items starting at the previous page's next index. Recorder
 * logs each callback and keeps the retry Runnable handed to it on error. Each step waits through
 * awaitEvents, which sleeps and idles the main looper until the expected count of events is
 * reached. The static PageRequest.fail flag, shared by every request, is the only switch between
 * success and failure.
 */
package com.bk.android.time.model.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bk.android.app.TestApp;
import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.BaseNetDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseIntegralProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/** Paging through BaseIntegralProxy: pages append, events reach the listeners, a failed page retries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DataModelTest {

	/**
	 * One page's payload: its items and the index the following page starts from; it is
	 * Serializable because loadData must return a Serializable.
	 */
	static class Page implements Serializable {
		private static final long serialVersionUID = 1L;
		ArrayList<String> items = new ArrayList<String>();
		int next;
	}

	static class PageRequest extends BaseNetDataRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * Read by every instance; volatile so the test thread's writes are seen by whatever thread
		 * runs loadData.
		 */
		static volatile boolean fail;
		final int from;

		PageRequest(int from) {
			this.from = from;
		}

		@Override
		protected Serializable loadData(Context context) {
			// The test treats a null result as a failed load and expects the listener to then see
			// error status 4.
			if (fail) {
				return null;
			}
			Page page = new Page();
			page.items.addAll(Arrays.asList("item" + from, "item" + (from + 1)));
			// Starting from 0 this yields item0, item1 and next 2.
			page.next = from + 2;
			return page;
		}

		@Override
		protected String getCacheKey() {
			// One key per start index, e.g. DataModelTest.page2 for the second page.
			return "DataModelTest.page" + from;
		}
	}

	static class PageModel extends DataModel<Page, String> {
		@Override
		protected BaseDataRequest createRequest(Page last, boolean isFirst, boolean hasMore, boolean fromCache) {
			// The first request (no previous page) starts at 0; later ones continue from
			// last.next, so pages chain 0, 2, 4.
			return new PageRequest(last == null ? 0 : last.next);
		}

		@Override
		protected ArrayList<String> getItems(Page data) {
			return data.items;
		}

		@Override
		protected boolean hasMore(Page data, boolean fromHead, boolean fromCache) {
			// Pages from 0 and 2 give next 2 and 4, both below 6, so more follow; the page from 4
			// gives next 6 and ends the list. When fromHead is false this always reports no more.
			return fromHead && data.next < 6;
		}
	}

	static class Recorder extends BaseIntegralProxy.DataListener {
		final ArrayList<String> events = new ArrayList<String>();
		/**
		 * The Runnable from the most recent error, run by the test to repeat the failed page.
		 */
		Runnable retry;

		@Override
		public boolean onRequestStart(String reqId, int type) {
			events.add("start");
			return false;
		}

		@Override
		public boolean onDataResult(String reqId, Object result, DataResult<?> item) {
			events.add("data");
			return false;
		}

		@Override
		public boolean onRequestError(Runnable r, String reqId, int status) {
			events.add("error:" + status);
			retry = r;
			return false;
		}
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so posted
	 * callbacks run. The final assert demands the exact count, so surplus events fail too.
	 */
	private void awaitEvents(Recorder rec, int count) throws InterruptedException {
		for (int i = 0; i < 500 && rec.events.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, rec.events.size());
	}

	@Test
	public void pagesAppendUntilTheLastAndAFailedPageIsRetried() throws Exception {
		PageModel model = new PageModel();
		Recorder rec = new Recorder();
		model.addCallBack(rec);

		model.refresh();
		// Each load produces two events, start then data or error, so the awaited counts step by
		// two.
		awaitEvents(rec, 2);
		assertEquals("[start, data]", rec.events.toString());
		assertEquals(Arrays.asList("item0", "item1"), model.getDataList());
		assertTrue(model.isInitialLoad());
		assertTrue(model.canLoadNext());

		// Set before loadMore so the second page's request returns null.
		PageRequest.fail = true;
		model.loadMore(true);
		awaitEvents(rec, 4);
		// Index 3 is the second event of this load; the list keeps only its first two items.
		assertEquals("error:4", rec.events.get(3));
		assertFalse(model.isInitialLoad());
		assertEquals(2, model.getDataList().size());

		PageRequest.fail = false;
		assertNotNull(rec.retry);
		// The failed request runs again now that fail is cleared, appending item2 and item3.
		rec.retry.run();
		awaitEvents(rec, 6);
		assertEquals(Arrays.asList("item0", "item1", "item2", "item3"), model.getDataList());

		model.loadMore(true);
		awaitEvents(rec, 8);
		// The page from 4 appends item4 and item5 and reports next 6, which hasMore rejects.
		assertEquals(6, model.getDataList().size());
		assertFalse(model.hasNextPage());
		assertFalse(model.canLoadNext());

		// A refresh restarts at 0 and replaces the list instead of appending to it.
		model.refresh();
		awaitEvents(rec, 10);
		assertEquals(Arrays.asList("item0", "item1"), model.getDataList());
	}
}
