/*
 * Dialog that adds itself to its BaseActivity as a Destroyable when shown and removes itself on
 * dismiss, so the activity's onDestroy closes it if it is still open. It shows only when the
 * activity it resolves is not finishing, and it sits at the bottom of the window at full screen
 * width by default.
 */
package com.bk.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;

public class BaseDialog extends Dialog implements BaseActivity.Destroyable {

	public Activity hostActivity;
	public BaseActivity baseActivity;
	public boolean fullWidth;

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	/**
	 * Runs from the constructor, so onInit and getGravity overrides run before the subclass's own
	 * fields are initialized.
	 */
	private void init(Context context) {
		if (context instanceof Activity) hostActivity = (Activity) context;
		if (context instanceof BaseActivity) baseActivity = (BaseActivity) context;
		setWindowGravity(getGravity());
		setFullWidth(true);
		onInit();
	}
	
	/**
	 * With no activity found this counts as finishing, so show does nothing.
	 */
	private boolean isActivityFinishing(){
		Activity activity = getActivity();
		if(activity != null){
			return activity.isFinishing();
		}
		return true;
	}

	/**
	 * Uses super.dismiss, skipping removeDestroyable, because BaseActivity has already cleared its
	 * list before calling release.
	 */
	@Override
	public void release() {
		if(isShowing()){
			super.dismiss();
		}
	}

	public void setWindowGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	public void setFullWidth(boolean value) {
		this.fullWidth = value;
	}

	protected void onInit() {}

	/**
	 * Tries, in order, the constructor context, the current context, the base of a
	 * ContextThemeWrapper, then the owner activity; it may return null.
	 */
	public Activity getActivity() {
		Activity activity = null;
		if (hostActivity != null) return hostActivity;
		if (getContext() instanceof Activity) {
			activity = (Activity) getContext();
		} else {
			if (getContext() instanceof ContextThemeWrapper) {
				Context context = ((ContextThemeWrapper) getContext()).getBaseContext();
				if (context instanceof Activity) return (Activity) context;
			}
			if (getOwnerActivity() != null) {
				activity = getOwnerActivity();
			}
		}
		return activity;
	}

	protected int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (baseActivity != null) baseActivity.removeDestroyable(this);
	}

	protected void updateWindowWidth() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (fullWidth) {
			// Full width is the screen width in pixels; it is applied after super.show in show.
			params.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
		} else {
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		getWindow().setAttributes(params);
	}
	
	@Override
	public void show() {
		if(!isActivityFinishing()){
			super.show();
			updateWindowWidth();
			try {
				if (baseActivity != null)
					baseActivity.addDestroyable(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
