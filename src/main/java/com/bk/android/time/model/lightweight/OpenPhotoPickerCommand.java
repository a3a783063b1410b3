/*
 * Click handler that runs the view model's capture path, which checks the image limit first.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class OpenPhotoPickerCommand extends OnClickCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onClick(View view) {
        viewModel.openPhotoPicker();
    }
}
