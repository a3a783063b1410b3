package com.bk.android.time.ui.common;

import android.view.View;

class InviteCancelClickListener implements View.OnClickListener {
	final InputInviteCodeDialog dialog;

	InviteCancelClickListener(InputInviteCodeDialog reinputDialog) {
		this.dialog = reinputDialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.cancel();
	}

}
