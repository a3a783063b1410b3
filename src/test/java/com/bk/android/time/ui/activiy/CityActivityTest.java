/*
 * Drives the city picker. A touch on the letter bar jumps the expandable city list to that
 * letter's group, and a letter with no group leaves the list where it is. The search box swaps the
 * grouped list for matching results. Either way, a tapped city finishes the activity with
 * RESULT_OK and the city name in the "value" extra.
 */
package com.bk.android.time.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bk.android.time.ui.widget.AssortView;
import com.didizq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

	/**
	 * Builds an event at x 5 and the given y, dispatches it to the view and then recycles it, as
	 * obtained events must be.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void letterOnTheBarScrollsToItsGroupAndTheTappedCityIsReturned() {
		// visible() attaches and lays out the window, so the bar has a real height to compute
		// touch positions from.
		CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().visible().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.city_elv);
		AssortView assort = (AssortView) activity.findViewById(R.id.assort);
		// bar rows: #, A..Z; "S" is row 19 of 27, "I" (no group) row 9
		touch(assort, MotionEvent.ACTION_DOWN, assort.getHeight() * 19.5f / 27);
		touch(assort, MotionEvent.ACTION_UP, assort.getHeight() * 19.5f / 27);
		shadowOf(Looper.getMainLooper()).idle();
		int sGroup = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(17));
		assertEquals(sGroup, list.getFirstVisiblePosition());
		// Touching I, which has no group, must leave the list at S.
		touch(assort, MotionEvent.ACTION_DOWN, assort.getHeight() * 9.5f / 27);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sGroup, list.getFirstVisiblePosition());

		// Flat position sGroup + 2 is the second city of the S group, after the group row and its
		// first child.
		list.performItemClick(null, sGroup + 2, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("深圳", shadowOf(activity).getResultIntent().getStringExtra("value"));
	}

	@Test
	public void searchShowsMatchingCitiesAndTheTappedOneIsReturned() {
		CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.search_et);
		ListView results = (ListView) activity.findViewById(R.id.search_result_lv);
		View cities = activity.findViewById(R.id.city_lay);

		// A query with no match hides both the results and the city list.
		search.setText("无人");
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, cities.getVisibility());
		// Clearing the query brings the grouped list back.
		search.setText("");
		assertEquals(View.VISIBLE, cities.getVisibility());

		search.setText("州");
		assertEquals(View.VISIBLE, results.getVisibility());
		// 18 cities match 州; only one matches 杭, and tapping it returns that city.
		assertEquals(18, results.getAdapter().getCount());
		search.setText("杭");
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("杭州", shadowOf(activity).getResultIntent().getStringExtra("value"));
	}
}
