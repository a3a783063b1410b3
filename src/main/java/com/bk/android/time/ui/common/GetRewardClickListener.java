/*
 * Handles the reward dialog's claim button by notifying the dialog's listener, if one is set, and
 * then dismissing the dialog.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class GetRewardClickListener implements View.OnClickListener {

	final GetRewardDialog dialog;

	GetRewardClickListener(GetRewardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null)
			dialog.listener.onRewardGet();
		dialog.dismiss();
	}

}
