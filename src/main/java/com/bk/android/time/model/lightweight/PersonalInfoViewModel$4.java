package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * Income row: opens the income list with this view model's context.
 */
class PersonalInfoViewModel$4 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$4(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        Navigator.openIncomeList(this.viewModel.getContext());
    }
}
