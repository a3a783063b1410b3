/*
 * Click action that closes the add-image dialog through the view model's dismissDialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class DismissDialogCommand extends OnClickCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onClick(View view) {
        viewModel.dismissDialog();
    }
}
