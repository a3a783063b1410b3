/*
 * Click action for the comment add-image button: when no image slots remain it shows the limit
 * toast, and otherwise it opens the add-image dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

class AddImgClickCommand extends OnClickCommand {
    BaseCommentViewModel viewModel;

    @Override
    public void onClick(View view) {
        // Only exactly zero shows the toast here; a negative count goes on to the dialog, whose
        // picker actions check again with zero or less.
        if (viewModel.getRemainingImageCount() == 0) {
            ToastUtils.showToast(viewModel.getContext(), BackgroundExecutor.getFormatString(
                    R.string.photo_select_limit, viewModel.getMaxImageCount()));
        } else {
            viewModel.showAddImgDialog();
        }
    }

}
