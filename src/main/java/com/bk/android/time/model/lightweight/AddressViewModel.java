/*
 * Runs a shipping-address edit form: four bound text fields are checked in order, and when all are
 * filled they are sent through UserModel.editUserInfo. The constructor registers this view model
 * as a callback on that UserModel, so the edit result comes back to onDataResult, which shows a
 * success toast and closes the screen.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

import gueei.binding.observables.StringObservable;

public class AddressViewModel extends BaseNetDataViewModel{
	UserModel addressService = new UserModel();
	
	public StringObservable bAddress = new StringObservable();//具体地址;
	public StringObservable bConsignee = new StringObservable();//收件人
	public StringObservable bContact = new StringObservable();//收件人号码
	public StringObservable bZipCode = new StringObservable();//邮编
	
	public ViewClickCommand bConfirmClickCommand = new ViewClickCommand() {
		
		@Override
		public void onClick(View v) {
			// The checks stop at the first empty field, so a click shows at most one tip.
			if (showTipIfEmpty(bAddress.get(), R.string.edit_person_info_address_tip)) {
				return;
			}
			
			if(showTipIfEmpty(bConsignee.get(), R.string.edit_person_info_consignee_tip)){
				return;
			}
			
			if(showTipIfEmpty(bContact.get(), R.string.edit_person_info_contact_tip)){
				return;
			}
			
			if(showTipIfEmpty(bZipCode.get(), R.string.edit_person_info_zipcode_tip)){
				return;
			}
			
			addressService.editUserInfo(bAddress.get(), bConsignee.get(), bContact.get(), bZipCode.get());
		}
	};
	
	/**
	 * Returns true for null or empty text; a resid of 0 or less skips the toast but still reports
	 * the field as empty.
	 */
	final boolean  showTipIfEmpty(String str,int resid){
		if (TextUtils.isEmpty(str)) {
			if (resid > 0) {
				ToastUtils.showToast(getContext(), resid);
			}
			return true;
		}else {
			return false;
		}
	}
	@Override
	public boolean onDataResult(String requestId, Object newData, DataResult<?> newDataResult) {
		// Only the edit request's result shows the toast and finishes; every result is still
		// passed to the superclass.
		if (addressService.isEditRequest(requestId)) {
			ToastUtils.showToast(getContext(), MessageIds.EDIT_SUCCESS);
			finish();
		}
		
		return super.onDataResult(requestId, newData, newDataResult);
		
	}

	@Override
	protected boolean hasCachedData() {
		return true;
	}

	protected AddressViewModel() {
		super(null, null);
		// This registration is what routes editUserInfo results to onDataResult.
		addressService.addCallBack(this);
	}

	/**
	 * Runs the same checks as bConfirmClickCommand against its viewModel field, which must be set
	 * before onClick runs.
	 */
	static class ConfirmAddressCommand extends ViewClickCommand {
		AddressViewModel viewModel;

		@Override
		public void onClick(View v) {
			if (viewModel.showTipIfEmpty(viewModel.bAddress.get(), R.string.edit_person_info_address_tip)) {
				return;
			}

			if(viewModel.showTipIfEmpty(viewModel.bConsignee.get(), R.string.edit_person_info_consignee_tip)){
				return;
			}

			if(viewModel.showTipIfEmpty(viewModel.bContact.get(), R.string.edit_person_info_contact_tip)){
				return;
			}

			if(viewModel.showTipIfEmpty(viewModel.bZipCode.get(), R.string.edit_person_info_zipcode_tip)){
				return;
			}

			viewModel.addressService.editUserInfo(viewModel.bAddress.get(), viewModel.bConsignee.get(), viewModel.bContact.get(), viewModel.bZipCode.get());
		}
	}
}
