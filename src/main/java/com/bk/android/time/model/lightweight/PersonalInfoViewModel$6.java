package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * About row: opens the about screen with this view model's context.
 */
class PersonalInfoViewModel$6 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$6(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        Navigator.openAbout(this.viewModel.getContext());
    }
}
