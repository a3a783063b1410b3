/*
 * Each listener passed in is a button action the controller made; updateProgress refreshes a
 * downloading screen in place.
 */
package com.bk.android.update;

import android.app.Activity;
import android.view.View;

/**
 * The update screen. UpdateController calls one show method for each state of an update.
 */
public interface UpdateView {
	void updateProgress(UpdateInfo updateInfo, long downloadSize, long fileSize);

	void showUpdateDetails(UpdateInfo updateInfo, View.OnClickListener updateNow, View.OnClickListener later);

	void showDownloading(UpdateInfo updateInfo, View.OnClickListener back, View.OnClickListener cancel, long downloadSize, long fileSize);

	void showUpdatePrompt(UpdateInfo updateInfo, View.OnClickListener updateNow, View.OnClickListener later);

	void showDownloadFailed(UpdateInfo updateInfo, View.OnClickListener redownload, View.OnClickListener later);

	/**
	 * The controller finishes this activity to close the screen, and matches it in detachActivity.
	 */
	Activity getHostActivity();
}
