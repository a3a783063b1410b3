package com.bk.android.time.model.lightweight;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class ServerMsgViewModel$1 extends ItemClickCommand {
    final ServerMsgViewModel viewModel;

    ServerMsgViewModel$1(ServerMsgViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View item, int position, long id) {
        // The row comes from the adapter at position, and null rows are ignored. Every type is
        // marked read locally before navigating.
        ServerMsgViewModel.ItemViewModel vm = (ServerMsgViewModel.ItemViewModel) view.getItemAtPosition(position);
        if (vm != null) {
            vm.mDataSource.setStatus(true);
            vm.bIsNew.set(Boolean.valueOf(false));
            switch (vm.mDataSource.getAction()) {
                // Type 4 opens the URL in the in-app web screen, and type 5 hands it to an
                // external VIEW intent. Other types are only marked read.
                case 4:
                    Navigator.openCommonWeb(this.viewModel.getContext(), vm.mDataSource.getActionData());
                    return;
                case 5:
                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(vm.mDataSource.getActionData()));
                    // The browser's application-id extra with this package name lets the browser
                    // reuse one window for this app.
                    webIntent.putExtra("com.android.browser.application_id", this.viewModel.getContext().getPackageName());
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed when the context is not
                    // an Activity.
                    webIntent.setFlags(268435456);
                    this.viewModel.getContext().startActivity(webIntent);
                    return;
                default:
                    return;
            }
        }
    }
}
