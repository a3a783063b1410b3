/*
 * Feedback screen bound to FeedbackViewModel, which loads existing feedback in onCreate and is
 * notified from onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.FeedbackViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

public class FeedbackActivity extends BaseAppActivity {

	private FeedbackViewModel feedbackViewModel;

	public static void launch(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The model decides whether back leaves the screen; when it returns false, the press is
		// consumed.
		if (feedbackViewModel.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_feedback);
		feedbackViewModel = new FeedbackViewModel(this, this);
		setContentView(bindView(R.layout.uniq_feedback_lay, feedbackViewModel));
		feedbackViewModel.reloadFeedback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The model is notified only after the base class has run its own teardown.
		feedbackViewModel.onFeedbackStateChanged();
	}
}
