// Stand-in for gueei Android-Binding's ArrayListObservable: a list that tells its bound adapters
// of every change.
package gueei.binding.collections;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayListObservable<T> extends ArrayList<T> {

	/** Told after the content of the list changed. */
	public interface Observer {
		void onCollectionChanged(ArrayListObservable<?> collection);
	}

	private final Class<T> mType;
	private final ArrayList<Observer> mObservers = new ArrayList<Observer>();

	public ArrayListObservable(Class<T> type) {
		mType = type;
	}

	public Class<T> getComponentType() {
		return mType;
	}

	/** Called by the adapter when it builds the row at the position. */
	public void onLoad(int position) {
	}

	public void setAll(Collection<? extends T> items) {
		super.clear();
		if (items != null) {
			super.addAll(items);
		}
		notifyChanged();
	}

	@Override
	public boolean add(T item) {
		super.add(item);
		notifyChanged();
		return true;
	}

	@Override
	public void add(int index, T item) {
		super.add(index, item);
		notifyChanged();
	}

	@Override
	public boolean addAll(Collection<? extends T> items) {
		boolean changed = super.addAll(items);
		notifyChanged();
		return changed;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> items) {
		boolean changed = super.addAll(index, items);
		notifyChanged();
		return changed;
	}

	@Override
	public T set(int index, T item) {
		T old = super.set(index, item);
		notifyChanged();
		return old;
	}

	@Override
	public T remove(int index) {
		T old = super.remove(index);
		notifyChanged();
		return old;
	}

	@Override
	public boolean remove(Object item) {
		boolean changed = super.remove(item);
		notifyChanged();
		return changed;
	}

	@Override
	public boolean removeAll(Collection<?> items) {
		boolean changed = super.removeAll(items);
		notifyChanged();
		return changed;
	}

	@Override
	public void clear() {
		super.clear();
		notifyChanged();
	}

	public void notifyChanged() {
		for (Observer o : new ArrayList<Observer>(mObservers)) {
			o.onCollectionChanged(this);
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

	@Override
	public boolean equals(Object o) {
		return o == this;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
