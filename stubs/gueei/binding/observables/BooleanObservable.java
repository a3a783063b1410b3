// Stand-in for gueei Android-Binding's BooleanObservable: an observable Boolean (null until set).
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {

	public BooleanObservable() {
		super(Boolean.class);
	}

	public BooleanObservable(boolean initValue) {
		super(Boolean.class, initValue);
	}
}
