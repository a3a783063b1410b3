/*
 * Lets code register StatusProbe objects without depending on ListenerDispatcher.
 */
package com.bk.android.app.listener;

public interface ListenerRegistry {

	void addListener(StatusProbe listener);

	void removeListener(StatusProbe listener);
}
