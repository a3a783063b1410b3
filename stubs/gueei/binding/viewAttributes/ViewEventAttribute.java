// Stand-in for gueei Android-Binding's ViewEventAttribute: an attribute that holds a bound Command
// and runs it when its view event fires.
package gueei.binding.viewAttributes;

import android.view.View;

import gueei.binding.BindingType;
import gueei.binding.Command;
import gueei.binding.ViewAttribute;

public abstract class ViewEventAttribute<T extends View> extends ViewAttribute<T, Command> {
	private Command mCommand;

	public ViewEventAttribute(T view, String attributeId) {
		super(Command.class, view, attributeId);
		registerToListener(view);
	}

	protected abstract void registerToListener(T view);

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		return BindingType.OneWay;
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		mCommand = newValue instanceof Command ? (Command) newValue : null;
	}

	@Override
	public Command get() {
		return mCommand;
	}

	public void invokeCommand(View view, Object... args) {
		if (mCommand != null) {
			mCommand.invoke(view, args);
		}
	}
}
