/*
 * Click handler that opens the picker with a handler limited to the remaining image count.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;

class OpenPhotoPickerWithHandlerCommand extends OnClickCommand {
    BaseAddHtmlViewModel viewModel;

    @Override
    public void onClick(View view) {
        viewModel.openPhotoPickerWithHandler();
    }
}
