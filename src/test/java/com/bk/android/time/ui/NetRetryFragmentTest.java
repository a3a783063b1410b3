/*
 * Hosts a NetRetryFragment subclass in a plain FragmentActivity and drives a view model through
 * start and error callbacks, with the fragment as its host. The fragment's view must show the
 * loading layout and text, then the retry layout with the server-error text. A click on retry must
 * run the given Runnable once and hide both layouts.
 */
package com.bk.android.time.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.android.time.model.BaseNetDataViewModel;
import com.didizq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A view model's load shows on its fragment host: loading, then the error with retry. */
@RunWith(RobolectricTestRunner.class)
public class NetRetryFragmentTest {

	/**
	 * Public and static so the fragment manager can instantiate it. The content is an empty View,
	 * so the loading and retry views found below must be added by NetRetryFragment.
	 */
	public static class ContentFragment extends NetRetryFragment {
		@Override
		public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new View(getActivity());
		}

		@Override
		public void releaseViews() {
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

	@Test
	public void loadingThenErrorWithRetryAndTheRetryRuns() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ContentFragment fragment = new ContentFragment();
		// commitNow attaches the fragment synchronously, so getView is already non-null on the
		// next line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		View root = fragment.getView();
		// The fragment is passed as the NetActivityHost, so the model's load states show in its
		// view.
		LoadModel model = new LoadModel(activity, fragment);

		model.onRequestStart("list_1", 1);
		assertEquals(View.VISIBLE, root.findViewById(R.id.loading_lay).getVisibility());
		assertEquals(activity.getString(R.string.tip_loading),
				((TextView) root.findViewById(R.id.loading_tv)).getText().toString());

		// A one-element array lets the anonymous Runnable count its runs, since captured locals
		// must be effectively final.
		final int[] retries = { 0 };
		model.onRequestError(new Runnable() {
			@Override
			public void run() {
				retries[0]++;
			}
		}, "list_1", 4);
		assertEquals(View.VISIBLE, root.findViewById(R.id.net_retry_lay).getVisibility());
		assertEquals(activity.getString(R.string.tip_err_server),
				((TextView) root.findViewById(R.id.net_retry_tip_tv)).getText().toString());

		root.findViewById(R.id.net_retry_but).performClick();
		assertEquals(1, retries[0]);
		assertEquals(View.GONE, root.findViewById(R.id.net_retry_lay).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.loading_lay).getVisibility());
	}
}
