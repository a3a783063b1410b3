/*
 * Settings screen: binds SettingViewModel, refreshes it on each resume and forwards resume and
 * pause to it. When the model asks for the logout confirmation by name, the dialog is built here.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.SettingViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.Dialogs;
import com.didizq.R;

public class SettingActivity extends BaseAppActivity {

	private SettingViewModel viewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_title);
		viewModel = new SettingViewModel(self, this);
		setContentView(bindView(R.layout.uniq_setting_lay, viewModel));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refreshView runs before the model's onResume on every return to the screen.
		viewModel.refreshView();
		viewModel.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewModel.onPause();
	}

	@Override
	public BaseDialogViewModel createDialogModel(String name, Object data, Object... params) {
		// The logout confirmation is built here; SettingViewModel sets its left button.
		if (SettingViewModel.LOGOUT_TIP_DIALOG.equals(name)) {
			// Confirm and cancel labels come from string ids; the trailing null is passed through
			// to Dialogs unchanged.
			return Dialogs.createDialogWithIds(self, R.string.tip_logout,
					R.string.btn_text_confirm, R.string.btn_text_cancel, null);
		}
		// Any other dialog name falls back to the base class.
		return super.createDialogModel(name, data, params);
	}
}
