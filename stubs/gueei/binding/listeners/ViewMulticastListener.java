// Stand-in for gueei Android-Binding's ViewMulticastListener: shares a view's one listener slot
// among several listeners (one instance per view and class, see Binder.getMulticastListenerForView).
package gueei.binding.listeners;

import android.view.View;

import java.util.ArrayList;

public abstract class ViewMulticastListener<T> {
	protected ArrayList<T> listeners = new ArrayList<T>();

	public void register(T listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public abstract void registerToView(View view);
}
