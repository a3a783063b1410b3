package com.bk.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a single background thread, in the order they were executed.
 */
public class TaskRunner {
	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

	private final Runnable task;

	public TaskRunner(Runnable task) {
		this.task = task;
	}

	public void execute() {
		SERIAL.execute(task);
	}
}
