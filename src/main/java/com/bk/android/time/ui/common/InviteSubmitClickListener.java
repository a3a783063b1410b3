/*
 * Reads the invite code field when the submit button is clicked and decides whether the dialog can
 * close.
 */
package com.bk.android.time.ui.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bk.android.time.util.ToastUtils;

class InviteSubmitClickListener implements View.OnClickListener {
	final InputInviteCodeDialog dialog;
	final EditText  text;
	InviteSubmitClickListener(InputInviteCodeDialog dialog, EditText text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
	String	code = text.getText().toString();
	// Empty input shows a toast and keeps the dialog open for another try; otherwise the code goes
	// to the listener, if any, and the dialog is dismissed.
	if(TextUtils.isEmpty(code)){
		ToastUtils.show(dialog.getContext(), "请输入邀请码！");
	}else {
		if (dialog.listener != null)
			dialog.listener.onCodeSubmitted(code);
		dialog.dismiss();
	}
	}

}
