/*
 * Fills the local stub server with 25 invite incomes over plain HTTP, then opens
 * IncomeListActivity as the inviter and checks paging. The first page shows 20 rows, scrolling to
 * the end adds the last 5, and because that page was short, scrolling again loads nothing more.
 * call is a shared helper that MessagesTest also uses to act as other devices. invite builds each
 * income, while waitForRows, friendsShown and scrollToEnd drive the list through the main looper.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.lightweight.IncomeListViewModel;
import com.didizq.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** The income list against the replacement server, whose pages hold at most 20 items. */
@RunWith(RobolectricTestRunner.class)
public class IncomeListActivityTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void moreIncomesThanOnePageLoadPageByPageWhenScrolledToTheEnd() throws Exception {
		// 25 friends enter the inviter's code: 25 incomes, newest first, each naming its friend.
		JsonObject inviter = call("autoLogin", "inviter", null, "");
		List<String> friends = new ArrayList<String>();
		for (int i = 0; i < 25; i++) {
			// Each friend is inserted at the front, so the expected list ends up newest first, as
			// the rows should be.
			friends.add(0, invite(inviter, i));
		}
		// From here the app acts as the inviter, whose incomes the screen lists.
		UserProfileStore.setUserId(inviter.get("uid").getAsString());
		IncomeListActivity activity = Robolectric.setupActivity(IncomeListActivity.class);
		// The list has no id of its own here. It is reached as the first child of go_earn_btn's
		// grandparent, so moving either view in the layout breaks this lookup.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.go_earn_btn).getParent().getParent()).getChildAt(0);
		waitForRows(list, 20);
		// The first page holds the 20 newest friends, friends 24 down to 5.
		assertEquals(friends.subList(0, 20), friendsShown(list));

		scrollToEnd(list);
		// The second request adds the remaining 5, for 25 rows in all.
		waitForRows(list, 25);
		assertEquals(friends, friendsShown(list));

		// That was the last page: scrolling on asks for none, though the server now holds one more.
		invite(inviter, 25);
		scrollToEnd(list);
		// With nothing to wait for, the loop gives any stray request 10 rounds of 50 ms to arrive
		// before the check.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(friends, friendsShown(list));
	}

	private static String invite(JsonObject inviter, int i) throws Exception {
		// Each friend logs in from its own device id, so the server makes a new user whose uid is
		// returned.
		String uid = call("autoLogin", "friend" + i, null, "").get("uid").getAsString();
		call("inputInviteCode", "friend" + i, uid, "invite_code=" + inviter.get("invite_code").getAsString());
		return uid;
	}

	/**
	 * Returns only the data object of the JSON reply. The device id identifies the caller, and
	 * x-uid is sent only when a uid is given, since autoLogin runs before one exists.
	 */
	static JsonObject call(String action, String device, String uid, String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.getBaseUrl() + "newapi/" + action + "?" + query)
				.openConnection();
		c.setRequestProperty("x-device-id", device);
		if (uid != null) {
			c.setRequestProperty("x-uid", uid);
		}
		Reader in = new InputStreamReader(c.getInputStream(), "UTF-8");
		try {
			return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
		} finally {
			// Closed in finally, so a parse failure still releases the connection's stream.
			in.close();
		}
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, so a list that grows past the expected size never
				// satisfies the wait.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** The friend each shown row was earned from, top to bottom. */
	private static List<String> friendsShown(ListView list) {
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's data source keeps the uid of the friend the income came from in its ext
			// field.
			uids.add(((IncomeListViewModel.ItemViewModel) list.getAdapter().getItem(i)).mDataSource.getExt());
		}
		return uids;
	}

	/** Scrolls the last row into view, as a fling that stops there. */
	private static void scrollToEnd(ListView list) {
		// setSelection brings the last row into view. The idle scroll state is then sent by hand,
		// because no real fling happens here, and that state is what the list's listener reacts
		// to.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
