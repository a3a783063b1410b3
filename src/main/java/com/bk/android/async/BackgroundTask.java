package com.bk.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A ManagedTask whose work is doWork, run on a shared thread pool once started.
 */
public abstract class BackgroundTask extends ManagedTask {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public BackgroundTask() {
		super(null);
		callback = new Runnable() {
			@Override
			public void run() {
				doWork();
			}
		};
	}

	public abstract void doWork();

	@Override
	protected void execute(Runnable callback) {
		POOL.execute(callback);
	}
}
