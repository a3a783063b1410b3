package com.bk.android.app.listener;

/**
 * Told of the host activity's back press, resume and pause, each by the matching ListenerDispatcher
 * dispatch* method.
 */
public interface StatusProbe {

	boolean onBackPressed();

	boolean onActivityResume();

	boolean onActivityPause();
}
