/*
 * Splash screen that shows a layout and runs a fade-in whose listener is WelcomeAnimationListener,
 * while nextScreenRunnable holds a WelcomeRunnable for moving on. finish removes that runnable
 * from the main handler, so it cannot fire after the screen closes. Queued intents passed to start
 * stay on the intent for that later step.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.time.app.App;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.NetActivityHost;
import com.didizq.R;

import java.util.ArrayList;

public class WelcomeActiviy extends BaseAppActivity implements
		NetActivityHost {

	public static void start(Context context,
			ArrayList<Intent> intentArr) {
		Intent intent = new Intent(context, WelcomeActiviy.class);
		intent.putExtra("EXTRA_INTENT_ARR",intentArr);
		// The MAIN action with the LAUNCHER category makes this intent look like a launcher start,
		// and FLAG_ACTIVITY_NEW_TASK allows it to be sent from a Context that is not an Activity.
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setAction("android.intent.action.MAIN");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected boolean shouldApplyStatusBar() {
		return false;
	}

	/** WelcomeRunnable hands on to Main itself; finishing must not start it a second time. */
	@Override
	protected boolean isSwipeBackDisabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean isEnteredApp = App.initCrashHandler().isEnteredApp();
		// The queued intents are handed on by WelcomeRunnable after the splash, not by the base
		// class at creation as well.
		ArrayList<Intent> queued = getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR");
		getIntent().removeExtra("EXTRA_INTENT_ARR");
		super.onCreate(savedInstanceState);
		// The list is put back only when it was present, so an intent that had none stays without
		// the extra.
		if (queued != null) {
			getIntent().putParcelableArrayListExtra("EXTRA_INTENT_ARR", queued);
		}
		// If the app was already entered and the system brought an existing task forward, the
		// splash closes at once instead of showing again.
		if (isEnteredApp
				&& getIntent() != null
				&& (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setTitleBarVisible(false);
		setContentView(R.layout.uniq_welcome_lay);
		startSplashAnimation();
	}

	private void startSplashAnimation() {
		Animation fadeIn = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		// A zero duration makes the fade instant, so the listener's callbacks come without any
		// visible fade.
		fadeIn.setDuration(0);
		fadeIn.setAnimationListener(new WelcomeAnimationListener(this));
		findViewById(R.id.welcome_root_lay).setAnimation(fadeIn);
	}

	@Override
	public void finish() {
		super.finish();
		BaseApp.getMainHandler().removeCallbacks(nextScreenRunnable);
	}

	Runnable nextScreenRunnable = new WelcomeRunnable(this);
	boolean finishedLoading;

}
