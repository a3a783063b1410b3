package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;

class ServerMsgViewModel$HeaderViewModel$1 extends ViewClickCommand {
    final ServerMsgViewModel.HeaderViewModel header;

    ServerMsgViewModel$HeaderViewModel$1(ServerMsgViewModel.HeaderViewModel header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // Clears the follow badge locally only; there is no navigation and no model update.
        this.header.bHasNewFocus.set(Boolean.valueOf(false));
    }
}
