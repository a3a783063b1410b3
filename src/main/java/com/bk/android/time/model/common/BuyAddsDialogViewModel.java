package com.bk.android.time.model.common;

import android.content.Context;

import com.bk.android.time.model.BaseDialogViewModel;

import gueei.binding.observables.StringObservable;

/**
 * Content of the exchange confirm dialog (uniq_dialog_comfirm_buy_add_lay): the receiver's name,
 * phone and address that the web page sent with baby://exchangeshare.
 */
public class BuyAddsDialogViewModel extends BaseDialogViewModel {
	public final StringObservable bName = new StringObservable();
	public final StringObservable bPhone = new StringObservable();
	public final StringObservable bAddress = new StringObservable();

	public BuyAddsDialogViewModel(Context context, String name, String phone, String address) {
		super(context);
		bName.set(name);
		bPhone.set(phone);
		bAddress.set(address);
	}
}
