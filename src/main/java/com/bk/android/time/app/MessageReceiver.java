package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.model.lightweight.MessageModel;

/** Receives the tap on a message notification (MessageModel.showNotification) and hands it on. */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageModel.handleMessageIntent(context, intent);
	}
}
