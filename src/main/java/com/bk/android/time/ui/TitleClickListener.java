package com.bk.android.time.ui;

import android.view.View;

/**
 * Title click, asking callbacks onTitleClick until one returns true.
 */
class TitleClickListener implements View.OnClickListener {
	final BaseAppActivity activity;

	TitleClickListener(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dispatchTitleClick();
	}
}
