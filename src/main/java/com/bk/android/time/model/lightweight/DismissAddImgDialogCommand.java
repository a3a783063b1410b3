/*
 * Cancel action that closes the view model's add-image dialog only when it exists and is still
 * showing.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class DismissAddImgDialogCommand extends OnClickCommand {

    BaseAddHtmlViewModel viewModel;

    @Override
    public void onClick(View view) {
        if (viewModel.dialog != null && viewModel.dialog.isShowing()) {
            viewModel.dialog.finish();
        }
    }
}
