package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * Task row: opens the task screen with this view model's context.
 */
class PersonalInfoViewModel$5 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$5(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        Navigator.openAppTaskDone(this.viewModel.getContext());
    }
}
