package com.bk.android.time.ui.fragment;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

/**
 * "兑换" button of the exchange-address dialog (baby://exchangeshare): closes the dialog and tells
 * the page that the user confirmed, the way safety_check answers the page.
 */
class ExchangeConfirmCallback implements BaseDialogViewModel.OnBtnClickCallBack {
	final CommonWebFragment fragment;

	ExchangeConfirmCallback(CommonWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v, BaseDialogViewModel dialog) {
		dialog.finish();
		fragment.webView.loadUrl("javascript:exchangeshare()");
	}
}
