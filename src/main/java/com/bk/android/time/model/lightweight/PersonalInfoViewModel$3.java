package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.ui.activiy.Navigator;

class PersonalInfoViewModel$3 extends ViewClickCommand {
    final PersonalInfoViewModel viewModel;

    PersonalInfoViewModel$3(PersonalInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        // Opens the edit screen only when UserProfileStore reports a login; otherwise the click is
        // ignored.
        if (UserProfileStore.isLoggedIn()) {
            Navigator.openPersonInfoEdit(this.viewModel.getContext());
        }
    }
}
