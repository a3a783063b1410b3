/*
 * Shows a centered dialog that the user cannot cancel, with an invite code field and two buttons.
 * The submit listener holds the field and passes non-empty text to OnInviteCodeListener. The
 * cancel listener cancels the dialog without a code.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

import com.bk.android.time.app.AbsDialog;
import com.didizq.R;

public class InputInviteCodeDialog extends AbsDialog {
	/**
	 * Package-visible so InviteSubmitClickListener can call it; null is allowed, and then
	 * submitting only closes the dialog.
	 */
	OnInviteCodeListener listener;

	public InputInviteCodeDialog(Context context, OnInviteCodeListener listener) {
		super(context, R.style.AppCenterDialogTheme);

		// Dialog 居中
		setGravity(Gravity.CENTER);
		setDialogCancelable(false);
		// 设置 Dialog body
		setContentView(R.layout.uniq_dialog_input_invite_code);

		EditText inviteCodeTv = (EditText) findViewById(R.id.invite_code_et);
	
		this.listener = listener;
		findViewById(R.id.invite_btn).setOnClickListener(
				new InviteSubmitClickListener(this,inviteCodeTv));
		findViewById(R.id.cancel_btn).setOnClickListener(
				new InviteCancelClickListener(this));
	}

	

	public static interface OnInviteCodeListener {
		void onCodeSubmitted(String code);
	}

}
