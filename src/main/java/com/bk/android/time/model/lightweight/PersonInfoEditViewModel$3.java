package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;

class PersonInfoEditViewModel$3 extends ViewClickCommand {
    final PersonInfoEditViewModel viewModel;

    PersonInfoEditViewModel$3(PersonInfoEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        // The cast requires an Activity context. The picked image returns through onActivityResult
        // and onLoadSuccess.
        this.viewModel.addImgModel.pickImage((Activity) this.viewModel.getContext());
    }
}
