/*
 * Click handler that flips the face panel flag, then calls onFacePanelToggled so subclasses can
 * react to the new state.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class ToggleFacePanelCommand extends OnClickCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onClick(View view) {
        viewModel.bIsShowFacePanle.set(!viewModel.bIsShowFacePanle.get());
        viewModel.onFacePanelToggled();
    }
}
