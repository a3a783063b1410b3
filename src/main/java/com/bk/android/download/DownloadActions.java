package com.bk.android.download;

import android.net.Uri;

/**
 * Names shared by the download module and its users: the provider's address, the service's
 * actions and the broadcasts it sends (extras "id", "state", "file_byte_current_size",
 * "file_byte_size").
 */
public class DownloadActions {
	public static final String AUTHORITY = "com.didizq.downloads";
	public static final Uri DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/download");

	public static final String ACTION_START_DOWNLOAD = "com.bk.android.download.START";
	public static final String ACTION_STOP_DOWNLOAD = "com.bk.android.download.STOP";
	public static final String ACTION_DOWNLOAD_STATE = "com.bk.android.download.STATE";
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.bk.android.download.PROGRESS";

	/** Row states: waiting, running, paused, done, failed, out of space. */
	public static final int STATE_WAIT = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_FAIL = 4;
	public static final int STATE_FAIL_OUT_MEMORY = 5;

	public static class Config {
		/** A Downloader subclass, created once for each download. */
		public static Class<?> downloaderClass;
		public static int maxDownloadCount = 1;
	}
}
