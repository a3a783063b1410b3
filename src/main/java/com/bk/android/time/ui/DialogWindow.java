package com.bk.android.time.ui;

import android.content.DialogInterface;

/**
 * The window side of a dialog view model: what a dialog model forwards to the dialog it drives.
 */
public interface DialogWindow extends DialogHost {

	void cancel();

	boolean isShowing();

	void setCancelable(boolean flag);

	void setCanceledOnTouchOutside(boolean cancel);

	void setOnCancelListener(DialogInterface.OnCancelListener listener);

	void setOnDismissListener(DialogInterface.OnDismissListener listener);

	void show();
}
