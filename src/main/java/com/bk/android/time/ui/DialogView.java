package com.bk.android.time.ui;

/**
 * A dialog that hosts a dialog view model.
 */
public interface DialogView extends DialogWindow {

	void setGravity(int gravity);
}
