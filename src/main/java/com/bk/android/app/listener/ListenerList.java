package com.bk.android.app.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners in the order they were added, each at most once.
 */
public class ListenerList<T> {
	private final ArrayList<T> listeners = new ArrayList<T>();

	public void addListener(T listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(T listener) {
		listeners.remove(listener);
	}

	public List<T> getListeners() {
		return listeners;
	}

	public void clear() {
		listeners.clear();
	}
}
