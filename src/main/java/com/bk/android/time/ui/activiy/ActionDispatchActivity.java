/*
 * Handles an incoming launch link, taken from the intent's data URI or, failing that, from the
 * EXTRA_NAME_EVENT string. UrlUtils parses the link, and any link whose host is not bbzslaunch
 * finishes the activity at once. An invite_family action with an invite code runs
 * LoginSuccessRunnable; if the user is logged out, it waits in pendingAction until login. Other
 * web links hand over to the welcome screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.util.Logger;
import com.bk.android.util.UrlUtils;

import java.util.HashMap;

/**
 * 根据作为从外部点击了网页消息跳转
 */
public class ActionDispatchActivity extends AbsAppActivity {
	/**
	 * Action kept until login succeeds; onLoginStateChanged(true) (logged in) runs it once and clears it.
	 */
	private Runnable pendingAction;
	@Override
	public void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		if (pendingAction != null && isLogin){
			pendingAction.run();
			pendingAction = null;
		}
	}
	@Override
	protected int prepare() {
		return 0;
	}
	/** Only dispatches; finishing must not start the main screen (Welcome hands on to it). */
	@Override
	protected boolean isSwipeBackDisabled() {
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String event = getIntent().getStringExtra("EXTRA_NAME_EVENT");
		// With neither a URI nor an event string there is nothing to dispatch.
		if (uri == null && TextUtils.isEmpty(event)){
			finish();
			return;
		}
		if (uri != null){
			// When both are present, the URI wins over the extra.
			event = uri.toString();
		}
		Logger.info("start : " + (uri != null ? "from web" : "fromw self") + "; data: " + event);
		String action = UrlUtils.getAction(event);
		String host = UrlUtils.getHost(event);
		if (!host.equals("bbzslaunch") ) {
			finish();
			return;
		}
		Logger.info("action : " + action);
		HashMap<String,String> params = UrlUtils.getParams(event);
		if ("invite_family".equals(action)) {
			String inviteCodeString = params.get("invite_code");
			Logger.info("inviteCode : " + inviteCodeString);
			if (!TextUtils.isEmpty(inviteCodeString)) {
				pendingAction = new LoginSuccessRunnable(this);
				// Logged out: open login and wait for onLoginStateChanged(true) to run pendingAction.
				if (!UserProfileStore.isLoggedIn()) {
					startActivity(LoginActivity.createIntent(this, 2));
				} else {
					pendingAction.run();
				}
			} else if (uri != null){
				Intent it = new Intent(this, WelcomeActiviy.class);
				startActivity(it);
				finish();
			}
		} else if (uri != null){
			Intent it = new Intent(this, WelcomeActiviy.class);
			startActivity(it);
			finish();
		}
	}
}
