/*
 * Builds a BaseAppActivity subclass with a plain content view and a view model that reports no
 * cached data. It then feeds the model start and error callbacks directly and checks the loading
 * and retry layouts the activity shows. A click on the retry button must run the Runnable given
 * with the error exactly once and hide both layouts.
 */
package com.bk.android.time.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bk.android.app.TestApp;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.didizq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The base screen shows its model's load: loading, then the error with retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseAppActivityTest {

	/**
	 * Public and static so Robolectric can instantiate it. It passes itself as both the context
	 * and the NetActivityHost of the model, so the model's load states reach this activity.
	 */
	public static class Screen extends BaseAppActivity {
		LoadModel model;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			model = new LoadModel(this, this);
			// The content is an empty View, so the loading and retry views checked below must come
			// from BaseAppActivity itself.
			setContentView(new View(this));
		}
	}

	static class LoadModel extends BaseNetDataViewModel {
		LoadModel(Context context, NetActivityHost host) {
			super(context, host);
		}

		@Override
		protected boolean hasCachedData() {
			return false;
		}
	}

	/**
	 * Counts how often the retry runs; the test expects exactly one run for one click.
	 */
	static class Counter implements Runnable {
		int runs;

		@Override
		public void run() {
			runs++;
		}
	}

	@Test
	public void loadingThenErrorWithRetryAndTheRetryRuns() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.model.onRequestStart("list_1", 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_lay).getVisibility());
		assertEquals(screen.getString(R.string.tip_loading),
				((TextView) screen.findViewById(R.id.loading_tv)).getText().toString());

		Counter retry = new Counter();
		screen.model.onRequestError(retry, "list_1", 4);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.net_retry_lay).getVisibility());
		assertEquals(screen.getString(R.string.tip_err_server),
				((TextView) screen.findViewById(R.id.net_retry_tip_tv)).getText().toString());
		// The click must both run the retry and hide the retry layout, leaving the loading layout
		// hidden as well.
		screen.findViewById(R.id.net_retry_but).performClick();
		assertEquals(1, retry.runs);
		assertEquals(View.GONE, screen.findViewById(R.id.net_retry_lay).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.loading_lay).getVisibility());
	}
}
