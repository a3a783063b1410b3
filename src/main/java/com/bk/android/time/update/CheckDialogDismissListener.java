package com.bk.android.time.update;

import android.content.DialogInterface;

import com.bk.android.task.AsyncJob;

/**
 * Cancels the running check when its waiting dialog is closed. A null task (a cached result) has
 * nothing to cancel.
 */
class CheckDialogDismissListener implements DialogInterface.OnDismissListener {
	final AsyncJob task;

	CheckDialogDismissListener(AsyncJob task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (task != null) {
			task.cancel();
		}
	}
}
