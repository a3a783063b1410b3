package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.common.NickNameDialogViewModel;
import com.bk.android.time.ui.common.NicknameDialog;

/**
 * Nickname row: opens the nickname dialog, cancelable by back or outside touch.
 */
class PersonInfoEditViewModel$1 extends ViewClickCommand {
    final PersonInfoEditViewModel viewModel;

    PersonInfoEditViewModel$1(PersonInfoEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        NickNameDialogViewModel vm = new NickNameDialogViewModel(this.viewModel.getContext());
        // The dialog is not stored. It is built around vm before vm is configured and shown.
        new NicknameDialog(this.viewModel.getContext(), vm);
        vm.setCancelable(true);
        vm.setCanceledOnTouchOutside(true);
        vm.show();
    }
}
