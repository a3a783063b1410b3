// Stand-in for gueei Android-Binding's BindingType: the direction a view attribute binds in.
package gueei.binding;

public enum BindingType {
	/** The view follows the model. */
	OneWay,
	/** The view follows the model, and the model takes what the user changes in the view. */
	TwoWay
}
