package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.update.UpdateManager;

class PersonalInfoViewModel$8 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$8(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        // The cast requires an Activity context, which UpdateManager receives for the update
        // check.
        UpdateManager.showUpdateDialog((Activity) this.viewModel.getContext());
    }
}
