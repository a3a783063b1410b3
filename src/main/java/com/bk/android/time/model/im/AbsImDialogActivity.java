package com.bk.android.time.model.im;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A dialog shown inside ImDialogActivity. Whoever starts that screen hands in, under the extra
 * "factory", a serializable factory that creates the dialog; the screen attaches it, asks it about
 * back presses and touches outside, and releases it when destroyed.
 */
public abstract class AbsImDialogActivity {

	/** Builds the dialog's views into the host activity. */
	public abstract void attach(Activity activity, Bundle savedInstanceState);

	/** True when the dialog consumed the back press; false lets the host finish. */
	public boolean handleBackPressed() {
		return false;
	}

	public boolean shouldFinishOnTouchOutside() {
		return true;
	}

	public void release() {
	}

	public interface ImDialogActivityFactory extends Serializable {
		AbsImDialogActivity create();
	}
}
