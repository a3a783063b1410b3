/*
 * Row tap handler for the channel task list. It opens the tapped task by passing its type, turned
 * into a string, to IntegralProxy.openByKey; a tap with no item does nothing.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.OnItemClickCommand;

class ItemClickCommand extends OnItemClickCommand {
    ChannelTaskViewModel viewModel;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelTaskViewModel.ItemViewModel item = (ChannelTaskViewModel.ItemViewModel) parent
                .getItemAtPosition(position);
        if (item != null) {
            viewModel.integralService.openByKey(viewModel.getContext(), item.mDataSource.getType() + "");
        }
    }
}
