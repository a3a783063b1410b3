// Stand-in for gueei Android-Binding's observable value (the library is served by no registry):
// a value that tells its observers (bound view attributes) when it is set.
package gueei.binding;

import java.util.ArrayList;

public class Observable<T> {

	/** Told after the value of an observable changed. */
	public interface Observer {
		void onPropertyChanged(Observable<?> prop);
	}

	private final Class<T> mType;
	private final ArrayList<Observer> mObservers = new ArrayList<Observer>();
	private T mValue;

	public Observable(Class<T> type) {
		this(type, null);
	}

	public Observable(Class<T> type, T initValue) {
		mType = type;
		mValue = initValue;
	}

	public Class<T> getType() {
		return mType;
	}

	public T get() {
		return mValue;
	}

	public void set(T newValue) {
		mValue = newValue;
		notifyChanged();
	}

	public void notifyChanged() {
		for (Observer o : new ArrayList<Observer>(mObservers)) {
			o.onPropertyChanged(this);
		}
	}

	public void subscribe(Observer o) {
		if (!mObservers.contains(o)) {
			mObservers.add(o);
		}
	}

	public void unsubscribe(Observer o) {
		mObservers.remove(o);
	}
}
