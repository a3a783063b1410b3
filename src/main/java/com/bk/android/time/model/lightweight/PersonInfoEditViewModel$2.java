package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.common.ValidationPhoneDialogViewModel;
import com.bk.android.time.ui.common.ValidationPhoneDialog;

class PersonInfoEditViewModel$2 extends ViewClickCommand {
    final PersonInfoEditViewModel viewModel;

    PersonInfoEditViewModel$2(PersonInfoEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        // The validation dialog opens only while no phone is set; once a phone exists, clicks do
        // nothing.
        if (TextUtils.isEmpty(this.viewModel.bPhoneText.get())) {
            ValidationPhoneDialogViewModel vm = new ValidationPhoneDialogViewModel(this.viewModel.getContext());
            new ValidationPhoneDialog(this.viewModel.getContext(), vm);
            vm.setCancelable(true);
            vm.setCanceledOnTouchOutside(true);
            vm.show();
        }
    }
}
