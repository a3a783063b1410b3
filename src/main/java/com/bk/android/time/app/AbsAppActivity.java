/*
 * Base activity that fans login, network and language changes out to edit-state targets, and
 * chains startup intents. Three broadcast receivers registered in onPrepare call back into
 * notifyLoginStateChanged, notifyLanguageChanged and closeApp. Each notify method first goes
 * through the EditStateNotifier, to which onCreate adds this activity, then walks the weakly held
 * listeners added through registerListener. onCreate builds both collections before super.onCreate
 * so they exist before any later use. Subclasses supply the status-bar color through prepare().
 */
package com.bk.android.time.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bk.android.app.BaseActivity;
import com.bk.android.app.BaseApp;
import com.bk.android.time.app.edit.EditStateNotifier;
import com.bk.android.time.app.edit.EditStateRegistry;
import com.bk.android.time.app.edit.EditStateTarget;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.LoadingHost;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.util.Dialogs;
import com.bk.android.time.util.NetworkMask;
import com.bk.android.time.util.StatsHelper;
import com.bk.android.time.util.StatusBarHelper;
import com.bk.android.util.Logger;
import com.bk.android.util.TaskUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AbsAppActivity extends BaseActivity implements
		EditStateRegistry, EditStateTarget, LoadingHost {

	/**
	 * Dispatches to targets added through addTarget, this activity included; it is cleared in
	 * onDestroy.
	 */
	private EditStateNotifier dispatcher;
	/**
	 * Weak references to listeners from registerListener, so the activity does not keep a
	 * registered object alive; entries whose referent is gone are skipped by the notify loops but
	 * never removed.
	 */
	private ArrayList<WeakReference<EditStateTarget>> registeredTargets;

	/** Lets the close-app receiver reach the private exit logic. */
	static void closeApp(AbsAppActivity activity) {
		activity.exitApp();
	}

	@Override
	public BaseDialogViewModel createDialogModel(String name, Object data,
			Object... params) {
		return Dialogs.getDialogByName(self, name, data);
	}

	@Override
	public final void addTarget(EditStateTarget target) {
		dispatcher.addTarget(target);
	}

	@Override
	protected void onNetworkStateChanged(boolean connected) {
		notifyNetAvailabilityChanged(connected);
	}

	@Override
	protected void onPrepare() {
		registerAction("com.lectek.android.action.CLOSE_APP", new AppCloseReceiver(this));
		registerAction("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE",
				new LoginStateReceiver(this));
		registerAction("com.lectek.android.action.LANGUAGE_CHANGE",
				new LanguageReceiver(this));
	}

	@Override
	public final void removeTarget(EditStateTarget target) {
		dispatcher.removeTarget(target);
	}

	@Override
	public void onNetAvailabilityChanged(boolean available) {

	}

	@Override
	public void onLoginStateChanged(boolean isLogin) {

	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes, which only takes
	 * effect once written back with setAttributes.
	 */
	@TargetApi(19)
	protected void setStatusBarTranslucent(boolean makeTranslucent) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (makeTranslucent) {
			winParams.flags |= FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	protected boolean shouldApplyStatusBar() {
		return true;
	}

	public final void notifyLoginStateChanged(boolean isLogin) {
		dispatcher.notifyLoginStateChanged(isLogin);
		for (WeakReference<EditStateTarget> target : registeredTargets) {
			if (target.get() != null) {
				target.get().onLoginStateChanged(isLogin);
			}
		}
	}

	public final void notifyNetAvailabilityChanged(boolean available) {
		dispatcher.notifyNetAvailabilityChanged(available);
		for (WeakReference<EditStateTarget> target : registeredTargets) {
			if (target.get() != null) {
				target.get().onNetAvailabilityChanged(available);
			}
		}
	}

	protected abstract int prepare();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registeredTargets = new ArrayList<WeakReference<EditStateTarget>>();
		dispatcher = new EditStateNotifier();
		super.onCreate(savedInstanceState);
		addTarget(this);
		BaseApp.getInstance().onActivityCreated(this, savedInstanceState);
		try {
			// Consumes a chain of intents passed in EXTRA_INTENT_ARR. The first is started and
			// carries the rest along, so [B, C] starts B holding [C], and B then starts C holding
			// an empty list, which ends the chain. Any failure is only logged, so creation
			// continues.
			ArrayList<Intent> nextIntents = this.getIntent()
					.getParcelableArrayListExtra("EXTRA_INTENT_ARR");
			if (nextIntents != null && !nextIntents.isEmpty()) {
				Intent nextIntent = nextIntents.remove(0);
				nextIntent.putParcelableArrayListExtra(
						"EXTRA_INTENT_ARR", nextIntents);
				startActivity(nextIntent);
			}
		} catch (Exception e) {
			Logger.e("AbsAppActivity", e);
		}
		if (shouldApplyStatusBar()) {
			// 内容延伸至状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setStatusBarTranslucent(true);
			}
			StatusBarHelper statusBarHelper = new StatusBarHelper(this);
			statusBarHelper.setEnabled(true);
			// prepare() supplies the status-bar color and is only called when shouldApplyStatusBar
			// returns true.
			statusBarHelper.setColor(prepare());
			statusBarHelper.apply(false, this);
		}
	}

	/**
	 * Compares with equals against live referents only, so registering the same listener twice
	 * adds one entry.
	 */
	private boolean containsListener(EditStateTarget o) {
		for (WeakReference<EditStateTarget> ref : registeredTargets) {
			if (ref.get() != null && ref.get().equals(o)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the notifier only; registeredTargets is left as it is.
		dispatcher.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsHelper.onPauseStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsHelper.onResumeStats(this);
		NetworkMask.updateMask(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		BaseApp.getInstance().saveState(outState);
	}

	protected boolean isSwipeBackDisabled() {
		return false;
	}

	@Override
	public void finish() {
		// Unless swipe-back is disabled, when TaskUtils reports this class as running,
		// MainActivity is started with NEW_TASK and CLEAR_TOP before this activity finishes.
		if (!isSwipeBackDisabled()
				&& TaskUtils.isActivityRunning(this, this.getClass())) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void onLanguageChanged() {

	}

	public final void notifyLanguageChanged() {
		dispatcher.notifyLanguageChanged();
		for (WeakReference<EditStateTarget> target : registeredTargets) {
			if (target.get() != null) {
				target.get().onLanguageChanged();
			}
		}
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void registerListener(EditStateTarget listener) {
		if (!containsListener(listener)) {
			registeredTargets.add(new WeakReference<EditStateTarget>(listener));
		}
	}

	protected void onBeforeExit() {

	}

	/**
	 * Runs the subclass hook and lets BaseApp check for leaving the app. It then calls
	 * super.finish directly, which skips the overridden finish, so no MainActivity is started.
	 */
	private void exitApp() {
		onBeforeExit();
		BaseApp.getInstance().checkLeaveApp();
		super.finish();
	}
}
