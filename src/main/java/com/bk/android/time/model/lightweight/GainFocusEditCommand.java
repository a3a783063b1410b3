/*
 * Focus handler that marks the content as being edited by setting bIsEditContent to true.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnGainFocusCommand;

class GainFocusEditCommand extends OnGainFocusCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onGainFocus(View view) {
        viewModel.bIsEditContent.set(true);
    }
}
