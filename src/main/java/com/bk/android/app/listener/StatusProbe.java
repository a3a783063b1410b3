package com.bk.android.app.listener;

/**
 * Three independent flags, each polled by a matching ListenerDispatcher any* method.
 */
public interface StatusProbe {

	boolean isReady();

	boolean isBusy();

	boolean isDone();
}
