package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Carries a BackgroundTask's result back to the main thread.
 */
class PostExecuteTask implements Runnable {
	private final BaseIntegralProxy.BackgroundTask task;
	private final DataResult<?> result;

	PostExecuteTask(BaseIntegralProxy.BackgroundTask task, DataResult<?> result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.onPostExecute(result);
	}
}
