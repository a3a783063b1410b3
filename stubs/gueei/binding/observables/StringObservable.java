// Stand-in for gueei Android-Binding's StringObservable: an observable String.
package gueei.binding.observables;

import gueei.binding.Observable;

public class StringObservable extends Observable<String> {

	public StringObservable() {
		super(String.class);
	}

	public StringObservable(String initValue) {
		super(String.class, initValue);
	}
}
