package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class ServerMsgViewModel$HeaderViewModel$2 extends ViewClickCommand {
    final ServerMsgViewModel.HeaderViewModel header;

    ServerMsgViewModel$HeaderViewModel$2(ServerMsgViewModel.HeaderViewModel header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // The badge is cleared locally before opening system messages. A later updateHeaderState
        // can set it again from the model.
        this.header.bHasNewRecord.set(Boolean.valueOf(false));
        Navigator.openSysMsg(this.header.outer.getContext());
    }
}
