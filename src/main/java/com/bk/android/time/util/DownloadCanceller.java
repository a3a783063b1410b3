/*
 * Lets TaskManager cancel an OSS download: cancel() forwards to the task handle created in
 * OssUploader.downloadFile.
 */
package com.bk.android.time.util;

import com.bk.android.async.TaskManager;

final class DownloadCanceller implements TaskManager.Cancelable {
	final com.alibaba.sdk.android.oss.storage.h task;
	DownloadCanceller(com.alibaba.sdk.android.oss.storage.h task) {
		this.task = task;
	}

	@Override
	public void cancel() {
		task.a();
	}

}
