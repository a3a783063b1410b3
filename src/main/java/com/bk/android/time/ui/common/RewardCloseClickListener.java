/*
 * Cancels the reward dialog from its close icon, skipping the reward listener that the claim
 * button calls.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class RewardCloseClickListener implements View.OnClickListener {
	final GetRewardDialog dialog;

	RewardCloseClickListener(GetRewardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
