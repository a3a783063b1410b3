package com.bk.android.time.ui.common;

import android.view.View;

class RewardCloseClickListener implements View.OnClickListener {
	final GetRewardDialog dialog;

	RewardCloseClickListener(GetRewardDialog reinputDialog) {
		this.dialog = reinputDialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.cancel();
	}

}
