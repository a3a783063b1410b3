/*
 * Reloads the fragment's stored url, with freshly built headers, when the error tip's retry button
 * is clicked.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final CommonWebFragment fragment;

	RetryClickListener(CommonWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadUrl(fragment.url);
	}

}
