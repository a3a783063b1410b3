// Stand-in for gueei Android-Binding's Binder (the library is served by no registry): inflates a
// layout while reading each view's binding attributes (namespace BINDING_NAMESPACE, for example
// binding:text="bTitle"), then binds them to the public fields of the models handed to bindView.
// A value is a field name or a dotted path (bFootViewModel.bLoadClickCommand); a leading ! negates
// a Boolean; @layout/@drawable references, true/false and whole numbers are literals. Names a model
// lacks and null fields are skipped, so one layout can be bound to several models in turn.
package gueei.binding;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import gueei.binding.listeners.ViewMulticastListener;
import gueei.binding.viewAttributes.BuiltInAttributes;

public class Binder {
	public static final String BINDING_NAMESPACE = "http://www.gueei.com/android-binding/";
	private static final String[] VIEW_PREFIXES = { "android.widget.", "android.view.", "android.webkit." };
	private static final Object NOT_FOUND = new Object();

	private static Application sApplication;
	private static final WeakHashMap<View, HashMap<Class<?>, ViewMulticastListener<?>>> sMulticastListeners =
			new WeakHashMap<View, HashMap<Class<?>, ViewMulticastListener<?>>>();

	/** The views of one inflated layout and their binding attributes. */
	public static class InflateResult {
		public View rootView;
		final ArrayList<ViewBindings> bindings = new ArrayList<ViewBindings>();

		/** Stops every attribute of the layout from following its source. */
		public void unbind() {
			for (ViewBindings vb : bindings) {
				for (ViewAttribute<?, ?> attr : vb.created.values()) {
					if (attr != null) {
						attr.unbind();
					}
				}
			}
		}
	}

	static class ViewBindings {
		final View view;
		/** attribute id -> String (path or literal) or Integer (resource reference) */
		final LinkedHashMap<String, Object> values;
		final HashMap<String, ViewAttribute<?, ?>> created = new HashMap<String, ViewAttribute<?, ?>>();

		ViewBindings(View view, LinkedHashMap<String, Object> values) {
			this.view = view;
			this.values = values;
		}
	}

	public static void init(Application application) {
		sApplication = application;
	}

	public static Application getApplication() {
		return sApplication;
	}

	public static InflateResult inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
		final InflateResult result = new InflateResult();
		final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context ctx, AttributeSet attrs) {
				LinkedHashMap<String, Object> values = readBindingAttributes(attrs);
				if (values == null) {
					return null;
				}
				View view = createView(inflater, name, ctx, attrs);
				result.bindings.add(new ViewBindings(view, values));
				return view;
			}

			@Override
			public View onCreateView(String name, Context ctx, AttributeSet attrs) {
				return onCreateView(null, name, ctx, attrs);
			}
		});
		View view = inflater.inflate(layoutId, parent, attachToRoot);
		result.rootView = attachToRoot && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
		return result;
	}

	/** Binds every attribute of the layout whose value the model supplies; returns the root view. */
	public static View bindView(Context context, InflateResult result, Object model) {
		if (model == null) {
			return result.rootView;
		}
		for (ViewBindings vb : result.bindings) {
			for (Map.Entry<String, Object> e : vb.values.entrySet()) {
				String id = e.getKey();
				if (id.equals("itemTemplate") || id.equals("childModel")) {
					continue;
				}
				boolean negate = false;
				Object value = literal(e.getValue());
				if (value == NOT_FOUND) {
					String path = (String) e.getValue();
					negate = path.startsWith("!");
					value = resolve(model, negate ? path.substring(1) : path);
				} else if (vb.created.containsKey(id)) {
					continue; // a literal is set once
				}
				if (value == NOT_FOUND) {
					BindingLog.debug("skipped " + id + "=" + e.getValue() + " on " + model.getClass().getName());
					continue;
				}
				ViewAttribute<?, ?> attr = vb.created.get(id);
				if (!vb.created.containsKey(id)) {
					attr = createAttribute(vb.view, id);
					vb.created.put(id, attr);
				}
				if (attr == null) {
					BindingLog.debug("no attribute " + id + " on " + vb.view.getClass().getName());
					continue;
				}
				if (attr instanceof BuiltInAttributes.Partnered) {
					String partner = ((BuiltInAttributes.Partnered) attr).getPartnerId();
					Object partnerValue = valueOf(vb.values.get(partner), model);
					((BuiltInAttributes.Partnered) attr).setPartnerValue(partnerValue == NOT_FOUND ? null : partnerValue);
				}
				attr.bind(value, negate);
			}
		}
		return result.rootView;
	}

	@SuppressWarnings("unchecked")
	public static <T extends ViewMulticastListener<?>> T getMulticastListenerForView(View view, Class<T> listenerType) {
		HashMap<Class<?>, ViewMulticastListener<?>> listeners = sMulticastListeners.get(view);
		if (listeners == null) {
			listeners = new HashMap<Class<?>, ViewMulticastListener<?>>();
			sMulticastListeners.put(view, listeners);
		}
		T listener = (T) listeners.get(listenerType);
		if (listener == null) {
			try {
				listener = listenerType.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("cannot create " + listenerType.getName(), e);
			}
			listener.registerToView(view);
			listeners.put(listenerType, listener);
		}
		return listener;
	}

	private static ViewAttribute<?, ?> createAttribute(View view, String id) {
		if (view instanceof IBindableView) {
			ViewAttribute<?, ?> attr = ((IBindableView<?>) view).createViewAttribute(id);
			if (attr != null) {
				return attr;
			}
		}
		return BuiltInAttributes.create(view, id);
	}

	private static LinkedHashMap<String, Object> readBindingAttributes(AttributeSet attrs) {
		if (!(attrs instanceof XmlPullParser)) {
			return null;
		}
		XmlPullParser parser = (XmlPullParser) attrs;
		LinkedHashMap<String, Object> values = null;
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (!BINDING_NAMESPACE.equals(parser.getAttributeNamespace(i))) {
				continue;
			}
			if (values == null) {
				values = new LinkedHashMap<String, Object>();
			}
			int resId = attrs.getAttributeResourceValue(i, 0);
			values.put(attrs.getAttributeName(i), resId != 0 ? Integer.valueOf(resId) : attrs.getAttributeValue(i));
		}
		return values;
	}

	private static View createView(LayoutInflater inflater, String name, Context context, AttributeSet attrs) {
		try {
			if (name.indexOf('.') >= 0) {
				return inflater.createView(context, name, null, attrs);
			}
			for (String prefix : VIEW_PREFIXES) {
				try {
					return inflater.createView(context, name, prefix, attrs);
				} catch (ClassNotFoundException e) {
					// try the next package
				}
			}
			throw new ClassNotFoundException(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("unknown view " + name, e);
		}
	}

	/** The value of an attribute: a literal, or the path resolved in the model. */
	static Object valueOf(Object raw, Object model) {
		Object value = literal(raw);
		return value != NOT_FOUND || raw == null ? value : resolve(model, (String) raw);
	}

	private static Object literal(Object raw) {
		if (!(raw instanceof String)) {
			return raw == null ? NOT_FOUND : raw;
		}
		String s = (String) raw;
		if (s.equals("true") || s.equals("false")) {
			return Boolean.valueOf(s);
		}
		if (s.matches("-?\\d+")) {
			return Integer.valueOf(s);
		}
		return NOT_FOUND;
	}

	/** Follows a dotted path of public fields; an Observable met on the way is read through. */
	private static Object resolve(Object model, String path) {
		Object current = model;
		for (String name : path.split("\\.")) {
			if (current instanceof Observable) {
				current = ((Observable<?>) current).get();
			}
			if (current == null) {
				return NOT_FOUND;
			}
			try {
				Field field = current.getClass().getField(name);
				field.setAccessible(true);
				current = field.get(current);
			} catch (NoSuchFieldException e) {
				return NOT_FOUND;
			} catch (IllegalAccessException e) {
				return NOT_FOUND;
			}
		}
		return current == null ? NOT_FOUND : current;
	}
}
