package com.bk.android.app.listener;

/**
 * The same list of listeners, under the name the edit-state classes use.
 */
public class ListenerManager<T> extends ListenerList<T> {
}
