package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.didizq.R;

/**
 * Same checks as bConfirmClickCommand, made through viewModel, which must be set before onClick
 * runs.
 */
class AddressViewModel$1 extends ViewClickCommand {
	AddressViewModel viewModel;

	@Override
	public void onClick(View v) {
		// The first empty field shows its tip and stops. editUserInfo runs only when all four
		// fields are filled.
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
