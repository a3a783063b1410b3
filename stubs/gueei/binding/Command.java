// Stand-in for gueei Android-Binding's Command: what an event attribute (onClick, onItemClicked ...)
// runs, with the view and the event's arguments.
package gueei.binding;

import android.view.View;

public abstract class Command {

	public abstract void invoke(View view, Object... args);
}
