package com.bk.android.task;

import com.bk.android.async.ManagedTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Runnable as a cancellable ManagedTask on a thread pool.
 */
public class AsyncJob extends ManagedTask {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public AsyncJob(Runnable job) {
		super(job);
	}

	@Override
	protected void execute(Runnable callback) {
		POOL.execute(callback);
	}
}
