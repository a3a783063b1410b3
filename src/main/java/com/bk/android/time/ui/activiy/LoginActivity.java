package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.LoginViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

/**
 * Password and third-party login. Once logged in (here or in the register screen it opens), it
 * returns RESULT_OK and closes, so the screen that asked for a login can go on.
 */
public class LoginActivity extends BaseAppActivity {
	/** 1 = the user asked to log in, 2 = an action needs a login. */
	public static final String EXTRA_FROM = "EXTRA_FROM";

	private LoginViewModel loginViewModel;

	public static Intent createIntent(Context context, int from) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(EXTRA_FROM, from);
		return intent;
	}

	public static void start(Context context, int from) {
		context.startActivity(createIntent(context, from));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login_title);
		loginViewModel = new LoginViewModel(this, this);
		setContentView(bindView(R.layout.uniq_login_lay, loginViewModel));
		loginViewModel.registerWxReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loginViewModel.handleActivityResult(requestCode, resultCode, data);
	}

	/** Called on each login-state change, with whether a user is logged in. */
	@Override
	public void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		if (isLogin) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		loginViewModel.unregisterWxReceiver();
		super.onDestroy();
	}
}
