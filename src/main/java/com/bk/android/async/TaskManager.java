package com.bk.android.async;

import java.util.ArrayList;

/**
 * Keeps, per worker thread, the handle of the ManagedTask running on it. Blocking work done inside
 * such a task registers a Cancelable (for example the HTTP connection) through submit, and
 * cancelling the task calls each one.
 */
public class TaskManager {
	private static TaskManager instance;

	private final ThreadLocal<TaskHandle> current = new ThreadLocal<TaskHandle>();

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	TaskHandle obtainHandle() {
		TaskHandle handle = new TaskHandle();
		current.set(handle);
		return handle;
	}

	void onTaskDone() {
		current.remove();
	}

	void release(TaskHandle handle) {
		ArrayList<Cancelable> list;
		synchronized (handle) {
			handle.released = true;
			list = new ArrayList<Cancelable>(handle.cancelables);
			handle.cancelables.clear();
		}
		for (Cancelable c : list) {
			c.cancel();
		}
	}

	/**
	 * @return 0 when no managed task runs on this thread, 2 when that task is already cancelled
	 *         (the caller skips its work), else 1
	 */
	public int submit(Cancelable cancelable) {
		TaskHandle handle = current.get();
		if (handle == null) {
			return 0;
		}
		synchronized (handle) {
			if (handle.released) {
				return 2;
			}
			handle.cancelables.add(cancelable);
		}
		return 1;
	}

	public interface Cancelable {
		void cancel();
	}

	public static final class TaskHandle {
		private boolean released;
		private final ArrayList<Cancelable> cancelables = new ArrayList<Cancelable>();
	}
}
