package com.bk.android.time.model;

/**
 * Runs a BackgroundTask's main-thread step before its background work.
 */
class PreExecuteTask implements Runnable {
	private final BaseIntegralProxy.BackgroundTask task;

	PreExecuteTask(BaseIntegralProxy.BackgroundTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onPreExecute();
	}
}
