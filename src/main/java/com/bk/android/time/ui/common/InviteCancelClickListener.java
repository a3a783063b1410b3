/*
 * Cancels the invite code dialog from its cancel button and never calls the code listener.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class InviteCancelClickListener implements View.OnClickListener {
	final InputInviteCodeDialog dialog;

	InviteCancelClickListener(InputInviteCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
