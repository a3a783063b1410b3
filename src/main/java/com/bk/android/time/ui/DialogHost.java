/*
 * Host contract that registers edit-state targets, builds dialog view models by type with a host
 * callback and extra parameters, and can finish itself.
 */
package com.bk.android.time.ui;

import com.bk.android.time.app.edit.EditStateTarget;
import com.bk.android.time.model.BaseDialogViewModel;

/**
 * 实现该方法的Activity可以启动Dialog。
 */
public interface DialogHost {
	void registerListener(EditStateTarget fragment);

	BaseDialogViewModel createDialogModel(String type,
			Object hostCallback, Object... params);

	/**
	 * Finish current activity
	 */
	void finish();
}
