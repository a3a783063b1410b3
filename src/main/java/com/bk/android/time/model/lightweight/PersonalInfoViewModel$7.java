package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * Feedback row: opens the feedback screen with this view model's context.
 */
class PersonalInfoViewModel$7 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$7(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        Navigator.openFeedback(this.viewModel.getContext());
    }
}
