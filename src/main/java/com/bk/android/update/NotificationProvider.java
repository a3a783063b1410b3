package com.bk.android.update;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * The notifications of a download; a tap starts the given intent, which reopens the update screen.
 */
public interface NotificationProvider {
	Notification createProgressNotification(Context context, UpdateInfo updateInfo, Intent intent, long downloadSize, long fileSize);

	Notification createFailNotification(Context context, UpdateInfo updateInfo, Intent intent);
}
