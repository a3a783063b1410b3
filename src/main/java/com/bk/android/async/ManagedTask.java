/*
 * One-shot task: start calls execute once with the internal runner, and cancel marks it cancelled,
 * releases the current TaskManager handle and calls onCancelled.
 */
package com.bk.android.async;

public abstract class ManagedTask implements TaskControl {

	private boolean started = false;
	/**
	 * Starts true, so isCancelled reports true before start.
	 */
	volatile boolean cancelled = true;
	Runnable callback;
	TaskManager taskManager;
	volatile TaskManager.TaskHandle handle;
	private Runnable runner = new ManagedTaskRunner(this);
	
	public ManagedTask(Runnable callback){
		taskManager = TaskManager.getInstance();
		this.callback = callback;
	}
	
	/**
	 * 任务完成时执行
	 */
	public void onFinish() { }
	
	protected abstract void execute(Runnable callback);

	/**
	 * 手动开始任务
	 */
	@Override
	public final void start() {
		// A second start is ignored, even after cancel.
		if (!started) {
			started = true;
			cancelled = false;
			execute(runner);
		} 
	}
	
	/**
	 * 手动取消任务
	 */
	@Override
	public final void cancel() {
		cancelled = true;
		
		// Reads the volatile handle once, so the null check and release use the same value.
		TaskManager.TaskHandle current = handle;
		if(current != null) {
			taskManager.release(current);
		}
		
		onCancelled();
	}
	
	/**
	 * 任务取消时执行(如果接收到停止请求就会执行)
	 */
	public void onCancelled() { }
	
	public boolean isCancelled() {
		return cancelled;
	}
}
