/*
 * Turns download broadcasts into updates on AppTaskManager's cached AppInfo rows and into listener
 * notifications. It handles progress and state actions only for ids the manager can resolve, and
 * it raises the completion notification when a state update reaches DOWNLOAD_STATE_FINISH.
 */
package com.bk.android.time.integral.bk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.download.DownloadActions;

class AppDownloadReceiver extends BroadcastReceiver {

	final AppTaskManager owner;

	AppDownloadReceiver(AppTaskManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// The id arrives as a long and is narrowed to int to match the manager's SparseArray
			// cache; a missing extra gives -1 and is dropped by the check below.
			int id = (int) intent
					.getLongExtra("id", -1);
			if (id >= 0) {
				AppInfo appInfo = owner.getAppInfo(id);
				if (appInfo != null) {
					if (DownloadActions.ACTION_DOWNLOAD_PROGRESS.equals(intent
							.getAction())) {
						long fileCurSize = intent
								.getLongExtra(
										"file_byte_current_size",
										-1);
						long fileSize = intent
								.getLongExtra(
										"file_byte_size",
										-1);
						// A missing size extra is stored as -1 for that field rather than skipped.
						appInfo.setCurrentSize(fileCurSize);
						appInfo.setSize(fileSize);
						owner.notifyDataResult("ON_DOWNLOAD_PROGRESS_CHANGE_KEY", id, null);

					} else if (DownloadActions.ACTION_DOWNLOAD_STATE
							.equals(intent.getAction())) {
						int state = intent.getIntExtra(
								AppInfo.DB_KEY_DOWNLOAD_STATE, -1);
						appInfo.setDownloadState(state);
						owner.notifyDataResult("ON_DOWNLOAD_STATE_CHANGE_KEY", id, null);
						// The re-read returns the cached object just updated, so the finish check
						// sees the new state.
						AppInfo latest = owner.getAppInfo(id);
						if (latest != null
								&& latest.getDownloadState() == AppInfo.DOWNLOAD_STATE_FINISH) {
							owner.showDownloadCompleteNotification(latest);
						}
					}
				}
			}
		}
	}
}
