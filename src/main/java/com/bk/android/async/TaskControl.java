/*
 * A task that callers start and cancel by hand.
 */
package com.bk.android.async;

/**
 * 可手动开始和取消的任务
 */
public interface TaskControl {

	void start();

	void cancel();
}
