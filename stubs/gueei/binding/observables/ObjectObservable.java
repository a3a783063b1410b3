// Stand-in for gueei Android-Binding's ObjectObservable: an observable value of any type.
package gueei.binding.observables;

import gueei.binding.Observable;

public class ObjectObservable<T> extends Observable<T> {

	@SuppressWarnings("unchecked")
	public ObjectObservable() {
		super((Class<T>) Object.class);
	}
}
