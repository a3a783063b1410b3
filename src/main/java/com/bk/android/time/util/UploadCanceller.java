/*
 * Lets TaskManager cancel an OSS upload: cancel() forwards to the task handle created in
 * OssUploader.uploadFile.
 */
package com.bk.android.time.util;

import com.bk.android.async.TaskManager;

final class UploadCanceller implements TaskManager.Cancelable {
	final com.alibaba.sdk.android.oss.storage.h task;
	UploadCanceller(com.alibaba.sdk.android.oss.storage.h task) {
		this.task = task;
	}

	@Override
	public void cancel() {
		task.a();
	}

}
