package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.LoginViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

/**
 * Registration; a registered user is logged in at once, and the screen closes.
 */
public class RegisterActivity extends BaseAppActivity {

	private LoginViewModel registerViewModel;

	public static void start(Context context) {
		context.startActivity(new Intent(context, RegisterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.register_title);
		registerViewModel = new LoginViewModel(this, this);
		setContentView(bindView(R.layout.uniq_register_lay, registerViewModel));
	}

	/** Called on each login-state change, with whether a user is logged in. */
	@Override
	public void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		if (isLogin) {
			finish();
		}
	}
}
