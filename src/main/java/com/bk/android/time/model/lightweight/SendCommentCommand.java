/*
 * Click handler for the send button; the concrete comment view model decides what sendComment
 * does.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class SendCommentCommand extends OnClickCommand {
    BaseCommentViewModel viewModel;

    @Override
    public void onClick(View view) {
        viewModel.sendComment();
    }
}
