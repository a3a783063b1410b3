/*
 * Runs one ManagedTask on the current thread. A cancelled task is skipped. Otherwise it registers
 * a TaskManager handle for this thread, runs the callback and onFinish, then clears the handle.
 */
package com.bk.android.async;

import com.bk.android.util.Logger;

class ManagedTaskRunner implements Runnable {
	final ManagedTask task;
	ManagedTaskRunner(ManagedTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		Thread t = Thread.currentThread();
		Logger.debug("AsyncTaskManage", "InterruptibleThread run() -->开始:isCancel="+task.cancelled+";tId="+t.getId()+";tHCode="+t.hashCode());
		if(task.cancelled)return;
		task.handle = task.taskManager.obtainHandle();
		if(task.callback!=null){
			task.callback.run();
		}
		task.onFinish();
		
		task.handle = null;
		task.taskManager.onTaskDone();
	}
}
