// Stand-in for gueei Android-Binding's ViewAttribute: one binding attribute of one view. It takes
// the bound model value (and every later change of an observable) into the view, and with a
// two-way binding hands what the view changed back to the observable.
package gueei.binding;

import android.view.View;

public abstract class ViewAttribute<Tv extends View, T> implements Observable.Observer {
	private final Class<T> mType;
	private final Tv mView;
	private final String mAttributeId;
	private Object mSource;
	private boolean mNegate;
	private boolean mTwoWay;
	private boolean mWriting;
	private boolean mUpdating;

	public ViewAttribute(Class<T> type, Tv view, String attributeId) {
		mType = type;
		mView = view;
		mAttributeId = attributeId;
	}

	public Tv getView() {
		return mView;
	}

	public String getAttributeId() {
		return mAttributeId;
	}

	public Class<T> getAttributeType() {
		return mType;
	}

	protected abstract void doSetAttributeValue(Object newValue);

	public abstract T get();

	/** How a source of the type binds: the same type both ways, anything else into the view only. */
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		return mType.equals(type) ? BindingType.TwoWay : BindingType.OneWay;
	}

	/** Binds to a model value: an Observable is followed, any other value is set once. */
	@SuppressWarnings("rawtypes")
	public void bind(Object source, boolean negate) {
		unbind();
		mSource = source;
		mNegate = negate;
		if (source instanceof Observable) {
			Observable obs = (Observable) source;
			mTwoWay = !negate && AcceptThisTypeAs(obs.getType()) == BindingType.TwoWay;
			obs.subscribe(this);
			apply(obs.get());
		} else {
			mTwoWay = false;
			apply(source);
		}
	}

	public void unbind() {
		if (mSource instanceof Observable) {
			((Observable<?>) mSource).unsubscribe(this);
		}
		mSource = null;
	}

	@Override
	public void onPropertyChanged(Observable<?> prop) {
		if (!mWriting) {
			apply(prop.get());
		}
	}

	/** Called by a subclass when the user changed the view: a two-way source takes get(). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void notifyViewChanged() {
		if (mTwoWay && !mUpdating && mSource instanceof Observable) {
			Observable obs = (Observable) mSource;
			Object value = get();
			if (value != null && obs.getType() == String.class) {
				value = value.toString();
			}
			mWriting = true;
			try {
				obs.set(value);
			} finally {
				mWriting = false;
			}
		}
	}

	private void apply(Object value) {
		mUpdating = true;
		try {
			doSetAttributeValue(mNegate ? Boolean.valueOf(!Boolean.TRUE.equals(value)) : value);
		} finally {
			mUpdating = false;
		}
	}
}
