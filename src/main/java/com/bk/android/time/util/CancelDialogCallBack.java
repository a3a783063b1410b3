/*
 * Layout-dialog button callback from Dialogs.createCommonDialog; cancels the dialog only while it
 * is showing.
 */
package com.bk.android.time.util;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

final class CancelDialogCallBack implements BaseDialogViewModel.OnBtnClickCallBack {

	@Override
	public void onClick(View view, BaseDialogViewModel dialog) {
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
