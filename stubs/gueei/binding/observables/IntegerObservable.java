// Stand-in for gueei Android-Binding's IntegerObservable: an observable Integer (null until set).
package gueei.binding.observables;

import gueei.binding.Observable;

public class IntegerObservable extends Observable<Integer> {

	public IntegerObservable() {
		super(Integer.class);
	}

	public IntegerObservable(int initValue) {
		super(Integer.class, initValue);
	}
}
