// Stand-in for gueei Android-Binding's IBindableView: a view that makes its own binding attributes.
package gueei.binding;

import android.view.View;

public interface IBindableView<V extends View> {

	/** The attribute for the id, or null to leave it to the binder's own attributes. */
	ViewAttribute<? extends View, ?> createViewAttribute(String attributeId);
}
