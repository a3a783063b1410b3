package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.OnItemClickCommand;

class FaceItemClickCommand extends OnItemClickCommand {
    BaseAddHtmlViewModel.FaceGroupItemViewModel group;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the clicked face item. Both group and group.parentViewModel must be set.
        BaseAddHtmlViewModel.FaceItemViewModel item = (BaseAddHtmlViewModel.FaceItemViewModel) parent
                .getItemAtPosition(position);
        if (item != null) {
            // Appends the face key to the HTML, keeping what is there. Null items are ignored.
            group.parentViewModel.setHtml(group.parentViewModel.getHtml() + item.mFaceKey);
        }
    }

}
