/*
 * Click handler for the content area that closes the face panel by setting bIsShowFacePanle to
 * false.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class HideFacePanelCommand extends OnClickCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onClick(View view) {
        viewModel.bIsShowFacePanle.set(false);
    }
}
