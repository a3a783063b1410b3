/*
 * Confirm callback of the no-network dialog: opens device settings through DeviceInfo with the
 * context kept from construction, and does not cancel the dialog itself.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.util.DeviceInfo;

final class NetSettingCallBack implements BaseDialogViewModel.OnBtnClickCallBack {

	final Context context;
	NetSettingCallBack(Context context){
		this.context = context;
	}
	@Override
	public void onClick(View view, BaseDialogViewModel dialog) {
		DeviceInfo.openSettings(context);
	}
}
