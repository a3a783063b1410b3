/*
 * Focus-loss handler that clears bIsEditContent, undoing what GainFocusEditCommand sets.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnLostFocusCommand;

class LostFocusEditCommand extends OnLostFocusCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onLostFocus(View view) {
        viewModel.bIsEditContent.set(false);
    }
}
