package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * Login button: opens the login screen with this view model's context.
 */
class PersonalInfoViewModel$1 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$1(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        Navigator.openLogin(this.viewModel.getContext());
    }
}
