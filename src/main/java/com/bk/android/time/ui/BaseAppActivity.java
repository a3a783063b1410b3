/*
 * Wraps an activity's content in a shared root layout that also holds a title bar with left and
 * right head buttons, a loading and retry overlay, and room for a full-size popup. Content passed
 * to setContentView is tagged with the root layout's hash code, so a later call removes only those
 * views. Head button and title clicks go to the registered MenuCallbacks, newest first, until one
 * reports the click handled; onCreate registers the activity itself first, so it answers last. A
 * popup is shown by posting a ShowPopupRunnable once the root layout is attached and placed, and
 * pendingPopupRunnable marks which request is still current. registerRetry opens the login screen
 * and runs its callback only on a successful result.
 */
package com.bk.android.time.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.widget.MainRootLayout;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.anim.ViewFadeUtil;
import com.didizq.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppActivity extends AbsAppActivity implements
		NetActivityHost, TitleBarController,
		TitleBarController.MenuCallback {

	/**
	 * Request code used by registerRetry to start the login screen and checked in onActivityResult
	 * before running the waiting callback.
	 */
	private static final int REQUEST_LOGIN = 17911;

	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * leaves.
	 */
	private long lastBackPressTime;
	/**
	 * Root view inflated in onCreate; content, title bar and overlay all live under it, and it is
	 * package-visible for the listener classes.
	 */
	MainRootLayout rootLayout;
	private InputMethodManager inputMethodManager;
	/**
	 * When true, the error overlay clears its background and lets touches through, and the loading
	 * overlay uses a translucent tint; when false both use the opaque overlay colour.
	 */
	private  boolean overlayEnabled;
	/**
	 * Callbacks for head button and title clicks, held weakly so this list does not keep a
	 * listener reachable; cleared entries are pruned during dispatch.
	 */
	private  ArrayList<WeakReference<MenuCallback>> menuCallbacks = new ArrayList<WeakReference<MenuCallback>>();
	private  ViewGroup titleLayout;
	private  TextView titleText;
	private  ImageView leftButtonIcon;
	private  TextView leftButtonText;
	private  ImageView rightButtonIcon;
	private  TextView rightButtonText;
	private  BaseDialogViewModel dialog;
	private  ViewGroup loadingLayout;
	private  TextView loadingText;
	private  View retryLayout;
	private  TextView retryTipText;
	private  Button retryButton;
	private  ImageView retryIcon;
	/**
	 * Popup currently shown or being built; ShowPopupRunnable assigns it and PopupDismissListener
	 * sets it back to null on dismissal.
	 */
	GuardedPopupWindow popupWindow;
	/**
	 * Latest popup request; older ShowPopupRunnables and RootPreDrawListeners compare themselves
	 * against it and give up once replaced.
	 */
	Runnable pendingPopupRunnable;
	/**
	 * Callback waiting on the login screen's result; while non-null a login is already running, so
	 * registerRetry does not launch another.
	 */
	private  Runnable pendingLoginCallback;
	/**
	 * Action run by the retry button after showLoadError; clearRetryAction cancels it if it is a
	 * RetryRunnable and drops it.
	 */
	Runnable retryAction;

	/**
	 * Popup whose ordinary dismiss() asks an optional DismissGuard first, while dismissNow()
	 * always closes it. It registers itself as the platform dismiss listener and forwards to the
	 * guard and then to the listener set through its own setOnDismissListener.
	 */
	public static class GuardedPopupWindow extends PopupWindow implements
			PopupWindow.OnDismissListener {

		private  DismissGuard dismissGuard;
		private  OnDismissListener onDismissListener;

		public GuardedPopupWindow(View contentView, int width, int height) {
			super(contentView, width, height);
			// Calls the superclass setter because the override below only stores the listener;
			// this makes this class's onDismiss the one the platform calls.
			super.setOnDismissListener(this);
		}

		/**
		 * Bypasses the guard; dismissPopup uses it when a popup is replaced or the activity
		 * finishes.
		 */
		public final  void dismissNow() {
			super.dismiss();
		}

		public  void setDismissGuard(DismissGuard dismissGuard) {
			this.dismissGuard = dismissGuard;
		}

		@Override
		public  void dismiss() {
			// A guard that returns false turns this call into a no-op; with no guard the popup
			// closes normally.
			if (dismissGuard == null || dismissGuard.canDismiss()) {
				super.dismiss();
			}
		}

		@Override
		public  void onDismiss() {
			// The guard hears of the dismissal first, then the outside listener, which for popups
			// built by ShowPopupRunnable is PopupDismissListener.
			if (dismissGuard != null) {
				dismissGuard.onDismissed();
			}
			if (onDismissListener != null) {
				onDismissListener.onDismiss();
			}
		}

		@Override
		public  void setOnDismissListener(OnDismissListener onDismissListener) {
			this.onDismissListener = onDismissListener;
		}

		/**
		 * Lets a popup's owner veto dismiss() and learn when the popup has gone.
		 */
		public static interface DismissGuard {

			 boolean canDismiss();

			 void onDismissed();
		}
	}

	/**
	 * Inflates the shared root layout and installs it as the real content through
	 * super.setContentView, because the overrides here only add into the root. refreshMenu must
	 * come after the view lookups and setMenuCallback(this), since it writes to the title views.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.rootLayout = (MainRootLayout) getLayoutInflater().inflate(
				R.layout.com_activity_lay, null);
		// The decor view takes its background from the root layout's drawable.
		getWindow().getDecorView().setBackgroundDrawable(
				this.rootLayout.getWindowBGDrawable());
		super.setContentView(this.rootLayout);
		this.rootLayout.init();
		this.rootLayout.setTouchBackEnabled(!isSwipeBackDisabled());
		// Reset here, so callbacks registered before onCreate are dropped; the activity becomes
		// the first and so lowest-priority entry.
		this.menuCallbacks = new ArrayList<WeakReference<MenuCallback>>();

		this.titleLayout = (ViewGroup) findViewById(R.id.base_head_title_lay);
		this.titleText = (TextView) findViewById(R.id.base_head_title_tv);
		this.leftButtonIcon = (ImageView) findViewById(R.id.base_head_left_but_iv);
		this.leftButtonText = (TextView) findViewById(R.id.base_head_left_but_tv);
		this.rightButtonIcon = (ImageView) findViewById(R.id.base_head_right_but_iv);
		this.rightButtonText = (TextView) findViewById(R.id.base_head_right_but_tv);
		this.leftButtonText.setOnClickListener(new LeftButtonClickListener(this));
		this.rightButtonText.setOnClickListener(new RightButtonClickListener(this));
		this.titleText.setOnClickListener(new TitleClickListener(this));
		setMenuCallback(this);
		refreshMenu();

		this.retryIcon = (ImageView) findViewById(R.id.net_retry_tip_iv);
		this.retryIcon.setOnClickListener(new RetryIconClickListener(this));
		this.loadingLayout = (ViewGroup) findViewById(R.id.loading_lay);
		this.loadingText = (TextView) findViewById(R.id.loading_tv);
		this.retryLayout = findViewById(R.id.net_retry_lay);
		this.retryTipText = (TextView) findViewById(R.id.net_retry_tip_tv);
		this.retryButton = (Button) findViewById(R.id.net_retry_but);

		// With isSmartBarMode(), the title layout moves into the action bar's custom view. It must
		// be detached from its parent before setCustomView. Without a title bar, it only gets the
		// larger height.
		if (isSmartBarMode()) {
			setTheme(R.style.SmartBarTheme);
			getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
			if (hasTitleBar()) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					ViewGroup parentViewGroup = (ViewGroup) this.titleLayout.getParent();
					parentViewGroup.removeView(this.titleLayout);
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
					actionBar.setCustomView(titleLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
				}
			} else {
				ViewGroup.LayoutParams layoutParams = this.titleLayout.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.height = getResources().getDimensionPixelSize(R.dimen.smart_bar_height_max);
				}
				this.titleLayout.setLayoutParams(layoutParams);
			}
		}

		// Used by onKeyUp to hide the soft keyboard when back is released.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	public  boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a completed, non-cancelled back key release hides the keyboard; the event still
		// goes to the superclass, so back handling continues.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getWindow()
						.getDecorView().getWindowToken(), 0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			// Menu items reuse the head button view ids, so an action bar item routes to the same
			// dispatch as a tap on the matching button.
			if (item.getItemId() == this.rightButtonText.getId()) {
				dispatchHeadButtonClick(false);
			} else if (item.getItemId() == this.leftButtonText.getId()) {
				dispatchHeadButtonClick(true);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected  int getRootId() {
		return this.rootLayout.getId();
	}

	private  boolean isOverlayEnabled() {
		return this.overlayEnabled;
	}


	protected  String getLoadingText() {
		return getString(R.string.tip_loading);
	}

	/**
	 * Configures one head button: an icon (resource id above zero, or a drawable, which wins when
	 * both are given because it is set last) blanks the text; otherwise the text shows and the
	 * icon is cleared. Both buttons get one shared width, the long one when the resulting text is
	 * longer than two characters: "Edit" (4) gets the long width, "OK" (2) the normal one, and any
	 * icon gives "" and the normal width. A bgRes of zero or less falls back to the default
	 * selector.
	 */
	private  void setHeadButton(boolean left, String text, int iconRes,
			Drawable icon, int bgRes) {
		// Null becomes empty so the length check below cannot throw.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		TextView textView = this.leftButtonText;
		ImageView imageView = this.leftButtonIcon;
		if (!left) {
			textView = this.rightButtonText;
			imageView = this.rightButtonIcon;
		}
		textView.setBackgroundColor(0);
		imageView.setBackgroundColor(0);
		if ((iconRes > 0) || (icon != null)) {
			text = "";
			textView.setText("");
			if (iconRes > 0) {
				imageView.setImageResource(iconRes);
			}
			if (icon != null) {
				imageView.setImageDrawable(icon);
			}
		} else {
			textView.setText(text);
			imageView.setImageBitmap(null);
		}
		int width = this.getResources().getDimensionPixelSize(R.dimen.head_bar_but_width);
		if (text.length() > 2) {
			width = this.getResources().getDimensionPixelSize(R.dimen.head_bar_but_width_long);
		}
		ViewGroup.LayoutParams layoutParams = this.leftButtonText.getLayoutParams();
		layoutParams.width = width;
		this.leftButtonText.setLayoutParams(layoutParams);
		layoutParams = this.rightButtonText.getLayoutParams();
		layoutParams.width = width;
		this.rightButtonText.setLayoutParams(layoutParams);
		if (bgRes <= 0) {
			bgRes = R.drawable.title_bar_but_selector;
		}
		textView.setBackgroundResource(bgRes);
		// Clears the back marker. Callers that rely on onHeadButtonClick must set the tag after
		// this call, as refreshMenu does.
		imageView.setTag(null);
	}

	@Override
	public  void setMenuEnabled(boolean enabled) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		this.rightButtonIcon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		this.rightButtonText.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public  void setOverlayEnabled(boolean enabled) {
		this.overlayEnabled = enabled;
	}

	/**
	 * Asks android.os.Build for a hasSmartBar() method through reflection; below API 14 the answer
	 * is false. If the lookup or call throws, only the device name "mx2" gives true and every
	 * other device ends at false.
	 */
	private  boolean hasSmartBar() {
		if (Build.VERSION.SDK_INT < 14)
			return false;
		try {
			Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
			if (Build.DEVICE.equals("mx2"))
				return true;
			if ((Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")))
				return false;
		}
		return false;
	}

	protected  int getOverlayColorRes() {
		return R.color.com_color_5;
	}

	@Override
	protected  int prepare() {
		return R.color.com_color_1;
	}

	public  void setTitleBarVisible(boolean visibility) {
		this.titleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public  void setMenuCallback(MenuCallback listener) {
		// Duplicates are not checked, so adding one listener twice can ask it twice per click
		// while it returns false.
		this.menuCallbacks
				.add(new WeakReference<MenuCallback>(listener));
	}

	@Override
	public  void addMenuItem(String title, int iconRes, int bgRes) {
		setHeadButton(false, title, iconRes, null, bgRes);
	}

	@Override
	public  void setTitle(int titleResId) {
		setTitle(getString(titleResId));
	}

	/**
	 * Null leaves the title unchanged. If setTitleView had put a container in place of the text
	 * view under the same id, that container is removed and emptied and the text view goes back
	 * with its own layout params.
	 */
	@Override
	public  void setTitle(CharSequence text) {
		if (text != null) {
			this.titleText.setText(text);
			if (!this.titleLayout.equals(this.titleText.getParent())) {
				View v = this.titleLayout.findViewById(this.titleText.getId());
				if (v != null) {
					this.titleLayout.removeView(v);
					if (v instanceof ViewGroup) {
						((ViewGroup) v).removeAllViews();
					}
				}
				this.titleLayout.addView(this.titleText,
						this.titleText.getLayoutParams());
			}
		}
	}

	protected boolean isSmartBarMode() {
		return false;
	}

	protected  boolean isAnimated() {
		return true;
	}

	/**
	 * Removes v only when it sits directly in the view holding the title id, that is the container
	 * made by setTitleView.
	 */
	public  void removeTitleView(View v) {
		View titleTv = this.titleLayout
				.findViewById(this.titleText.getId());
		if ((v != null) && (v.getParent() == titleTv)) {
			((ViewGroup) titleTv).removeView(v);
		}
	}

	/**
	 * Views that already have a parent are ignored. The first call replaces the title text view
	 * with a centred LinearLayout that takes over its id and layout params; later calls reuse that
	 * container, so only one custom title view shows at a time.
	 */
	public  void setTitleView(View view) {
		if ((view != null) && (view.getParent() == null)) {
			View v = this.titleLayout.findViewById(this.titleText.getId());
			LinearLayout layout;
			if ((v instanceof LinearLayout)) {
				layout = (LinearLayout) v;
			} else {
				if (v != null) {
					this.titleLayout.removeView(v);
				}
				layout = new LinearLayout(this);
				layout.setGravity(Gravity.CENTER);
				layout.setId(this.titleText.getId());
				this.titleLayout
						.addView(layout, this.titleText.getLayoutParams());
			}
			layout.removeAllViews();
			layout.addView(view);
		}
	}

	public  void setLeftButton(String title, int iconRes, int bgRes) {
		setHeadButton(true, title, iconRes, null, bgRes);
	}

	public  void setLeftButtonVisible(boolean visibility) {
		this.leftButtonIcon.setVisibility(visibility ? View.VISIBLE
				: View.INVISIBLE);
		this.leftButtonText.setVisibility(visibility ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Also reports finishing while the root layout's touch-back is active and finishing, so popup
	 * and overlay code stops early then too.
	 */
	@Override
	public  boolean isFinishing() {
		return super.isFinishing()
				|| (this.rootLayout.isTouchBackActive() && this.rootLayout
						.isTouchBackFinishing());
	}

	/**
	 * Scrolls visible adapter views to the top and returns false, so the click still counts as
	 * unhandled.
	 */
	@Override
	public  boolean onTitleClick() {
		setAdapterViewGoToTop(this.rootLayout);
		return false;
	}

	/**
	 * Depth-first over shown views; an AdapterView is moved to position 0 without visiting its
	 * children, and hidden branches are skipped entirely.
	 */
	public void setAdapterViewGoToTop(View view) {
		if (view.isShown()) {
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setSelection(0);
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					setAdapterViewGoToTop(group.getChildAt(i));
				}
			}
		}
	}

	/**
	 * The left button acts as back only while its icon carries the btn_back tag that refreshMenu
	 * sets; setHeadButton clears that tag, so a later setLeftButton ends this.
	 */
	@Override
	public  boolean onHeadButtonClick(boolean fromLeft) {
		boolean handled = false;
		if ((fromLeft)
				&& (Integer.valueOf(R.drawable.btn_back).equals(this.leftButtonIcon.getTag()))) {
			onBackPressed();
			handled = true;
		}
		return handled;
	}

	/**
	 * Resets the title bar: text view restored, bar shown, app name as title, right button hidden
	 * and blanked, left button a back arrow or hidden depending on usesBackButton, and both
	 * new-item markers hidden. The back tag is set after setLeftButton because setHeadButton
	 * clears it.
	 */
	@Override
	public  void refreshMenu() {
		if (!this.titleLayout.equals(this.titleText.getParent())) {
			View old = this.titleLayout.findViewById(this.titleText.getId());
			if (old != null) {
				this.titleLayout.removeView(old);
				if ((old instanceof ViewGroup)) {
					((ViewGroup) old).removeAllViews();
				}
			}
			this.titleLayout.addView(this.titleText,
					this.titleText.getLayoutParams());
		}
		setTitleBarVisible(true);
		this.titleText.setText(R.string.app_name);
		setMenuEnabled(false);
		addMenuItem("", 0, 0);

		if (usesBackButton()) {
			setLeftButtonVisible(true);
			setLeftButton(null, R.drawable.btn_back, 0);
			this.leftButtonIcon.setTag(Integer.valueOf(R.drawable.btn_back));
		} else {
			setLeftButton("", 0, 0);
			setLeftButtonVisible(false);
			this.leftButtonIcon.setTag(null);
		}
		View leftNewIcon = findViewById(R.id.base_head_left_but_new_iv);
		if (leftNewIcon != null) {
			leftNewIcon.setVisibility(View.INVISIBLE);
		}
		View rightNewIcon = findViewById(R.id.base_head_right_but_new_iv);
		if (rightNewIcon != null) {
			rightNewIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public  void addContentView(View view, ViewGroup.LayoutParams params) {
		// The tag marks the view as content of this root, so removeAddedContentViews later removes
		// exactly these views and not the title bar or overlay.
		view.setTag(R.id.base_activity_content, Integer.valueOf(this.rootLayout.hashCode()));
		if (params != null) {
			this.rootLayout.addView(view, params);
		} else {
			this.rootLayout.addView(view);
		}
	}

	/**
	 * Shows contentView in a popup with a transparent background and no dismiss guard.
	 */
	public  void setForwardView(View contentView) {
		showPopupView(contentView, true, null);
	}

	/**
	 * Records the request as pendingPopupRunnable, then posts it at once if the root is placed, or
	 * else waits through a pre-draw listener that checks again each frame. A newer call replaces
	 * the pending request, so only the last one runs; a null contentView only dismisses the
	 * current popup.
	 */
	@SuppressWarnings("deprecation")
	public  void showPopupView(View contentView,
			boolean transparentBackground,
			GuardedPopupWindow.DismissGuard dismissGuard) {
		if (isFinishing()) {
			return;
		}
		ShowPopupRunnable pendingRunnable = new ShowPopupRunnable(this,
				contentView, dismissGuard, transparentBackground);
		this.pendingPopupRunnable = pendingRunnable;
		if (!isRootLayoutPending()) {
			this.rootLayout.post(pendingRunnable);
			return;
		}

		this.rootLayout.getViewTreeObserver()
				.addOnPreDrawListener(
						new RootPreDrawListener(this, pendingRunnable));
		// Forces a draw pass so the pre-draw listener gets its first call.
		this.rootLayout.invalidate();
	}

	// True while the root view is not yet attached, measured or settled in its window position.
	final  boolean isRootLayoutPending() {
		if ((this.rootLayout.getWindowToken() == null)
				|| ((this.rootLayout.isLayoutRequested()) && ((this.rootLayout
						.getWidth() == 0) || (this.rootLayout.getHeight() == 0)))) {
			return true;
		}

		// In fullscreen the root is expected at the window top, so any vertical offset means not
		// yet settled; otherwise it must sit below the top. For example, y = 0 is ready in
		// fullscreen but still pending otherwise.
		int flags = getWindow().getAttributes().flags;
		boolean fullscreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;

		int[] location = new int[2];
		this.rootLayout.getLocationInWindow(location);
		if (fullscreen) {
			return location[1] != 0;
		}
		return location[1] <= 0;
	}

	/**
	 * Walks a copy from newest to oldest so removing from menuCallbacks cannot disturb the loop,
	 * and cleared references are pruned even after a callback has handled the click. With
	 * callbacks [activity, fragment], the fragment is asked first and the activity only if the
	 * fragment returns false.
	 */
	final  void dispatchHeadButtonClick(boolean fromLeft) {
		List<WeakReference<MenuCallback>> callbacks = new ArrayList<WeakReference<MenuCallback>>(
				this.menuCallbacks);
		boolean handled = false;
		for (int i = callbacks.size() - 1; i >= 0; i--) {
			WeakReference<MenuCallback> reference = callbacks.get(i);
			if (reference.get() == null)
				this.menuCallbacks.remove(reference);
			else {
				if (handled)
					continue;
				handled = reference.get().onHeadButtonClick(fromLeft);
			}
		}
	}

	final  void dispatchTitleClick() {
		// Same order and pruning as dispatchHeadButtonClick, stopping at the first onTitleClick()
		// that returns true.
		boolean handled = false;
		List<WeakReference<MenuCallback>> callbacks = new ArrayList<WeakReference<MenuCallback>>(
				this.menuCallbacks);
		for (int i = callbacks.size() - 1; i >= 0; i--) {
			WeakReference<MenuCallback> reference = callbacks.get(i);
			if (reference.get() == null)
				this.menuCallbacks.remove(reference);
			else {
				if (handled)
					continue;
				handled = reference.get().onTitleClick();
			}
		}
	}

	@Override
	public  void finish() {
		// The popup is dismissed before super.finish, because once isFinishing is true
		// dismissPopup does nothing.
		dismissPopup();
		super.finish();
	}

	/**
	 * Skips while finishing, which is why finish calls it first.
	 */
	final  void dismissPopup() {
		if ((!isFinishing()) && (this.popupWindow != null)
				&& (this.popupWindow.isShowing())) {
			this.popupWindow.dismissNow();
		}
	}

	/**
	 * Shows the no-network overlay: the button opens settings instead of retrying, and the
	 * previous retry action is cancelled first. The loading children are hidden and the retry
	 * layout shown; the icon is clickable only when closeable, and tapping it hides the overlay.
	 */
	@Override
	public  void showNetError(boolean closeable) {
		clearRetryAction();
		this.retryLayout.setVisibility(View.VISIBLE);
		this.retryTipText.setText(R.string.tip_on_net);
		this.retryButton.setText(R.string.btn_text_setting);
		if (closeable) {
			this.retryIcon.setImageResource(R.drawable.load_and_retry_close_icon);
		} else {
			this.retryIcon.setImageResource(R.drawable.loading_tip_icon);
		}
		this.retryIcon.setClickable(closeable);
		this.retryButton.setOnClickListener(new SettingsClickListener(this));
		hideAllChildren(this.loadingLayout);
		applyBackground(this.loadingLayout, false);
		ViewFadeUtil.showView(this.loadingLayout, false);
		ViewFadeUtil.showView(this.retryLayout, false);
	}

	@Override
	public  void showLoadError(Runnable action, boolean closeable) {
		this.retryLayout.setVisibility(View.VISIBLE);
		this.retryTipText.setText(R.string.tip_err_server);
		this.retryButton.setText(R.string.btn_text_retry);
		if (closeable) {
			this.retryIcon.setImageResource(R.drawable.load_and_retry_close_icon);
		} else {
			this.retryIcon.setImageResource(R.drawable.loading_tip_icon);
		}
		this.retryIcon.setClickable(closeable);
		this.retryAction = action;
		this.retryButton.setOnClickListener(new RetryButtonListener(this));
		hideAllChildren(this.loadingLayout);
		applyBackground(this.loadingLayout, false);
		ViewFadeUtil.showView(this.loadingLayout, false);
		ViewFadeUtil.showView(this.retryLayout, false);
	}

	/**
	 * A RetryRunnable is told to cancel before being dropped; other runnables are only dropped.
	 */
	final  void clearRetryAction() {
		if ((this.retryAction instanceof NetActivityHost.RetryRunnable)) {
			((NetActivityHost.RetryRunnable) this.retryAction).cancel();
		}
		this.retryAction = null;
	}

	@Override
	public  void showLoading() {
		clearRetryAction();
		this.loadingText.setText(getLoadingText());
		this.retryLayout.setVisibility(View.GONE);
		applyBackground(this.loadingLayout, true);
		showAllChildren(this.loadingLayout);
		ViewFadeUtil.showView(this.loadingLayout, false);
	}

	/**
	 * The retry button listener is removed even while finishing; the dialog close and fade-outs
	 * are skipped then.
	 */
	protected  void hideRetryView(boolean clearAction) {
		if (clearAction)
			clearRetryAction();
		this.retryButton.setOnClickListener(null);
		if (isFinishing())
			return;
		closeDialog();
		ViewFadeUtil.hideView(this.loadingLayout, isAnimated());
		ViewFadeUtil.hideView(this.retryLayout, isAnimated());
	}

	@SuppressWarnings("deprecation")
	private  void applyBackground(View view, boolean loading) {
		if (isOverlayEnabled()) {
			if (loading) {
				// lowers the alpha of the overlay colour
				view.setBackgroundColor(getResources().getColor(getOverlayColorRes()) - 1728053248);
				view.setClickable(true);
			} else {
				view.setBackgroundDrawable(null);
				view.setClickable(false);
			}
		} else {
			view.setBackgroundColor(getResources().getColor(getOverlayColorRes()));
			view.setClickable(true);
		}
	}

	private  void hideAllChildren(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	private  void showAllChildren(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public  void onNetAvailabilityChanged(boolean available) {
		super.onNetAvailabilityChanged(available);
		// The network coming back hides the overlay.
		if (available)
			onNetRestored();
	}

	protected  void hideLoadingState() {
		hideRetryView(true);
	}

	public  void setSwipeBackEnabled(boolean enabled) {
		this.rootLayout.setTouchBackEnabled(enabled);
	}

	/**
	 * Starts the login screen only when no callback is waiting; a second call during login
	 * replaces the waiting callback without a new launch, and the replaced one does not run.
	 */
	@Override
	public  void registerRetry(Runnable callback) {
		if (this.pendingLoginCallback == null) {
			Intent intent = LoginActivity.createIntent(this, 2);
			startActivityForResult(intent, REQUEST_LOGIN);
		}
		this.pendingLoginCallback = callback;
	}

	@Override
	public  void closeDialog() {
			if ((this.dialog != null) && (this.dialog.isShowing()))
				this.dialog.finish();
	}

	@Override
	public  void onNetRestored() {
		hideLoadingState();
	}

	@Override
	public  void hideLoading() {
		hideLoadingState();
	}

	protected  boolean usesBackButton() {
		// With the default hasTitleBar() returning isSmartBarMode(), this is true exactly when
		// isSmartBarMode() is false.
		return !isSmartBarMode() || !hasTitleBar();
	}

	@Override
	protected  boolean hasTitleBar() {
		return isSmartBarMode();
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((REQUEST_LOGIN == requestCode)
				&& (this.pendingLoginCallback != null)) {
			// On any other result the callback is skipped, and either way it is cancelled and
			// cleared.
			if (resultCode == RESULT_OK) {
				this.pendingLoginCallback.run();
			}
			if ((this.pendingLoginCallback instanceof NetActivityHost.RetryRunnable)) {
				((NetActivityHost.RetryRunnable) this.pendingLoginCallback).cancel();
			}
			this.pendingLoginCallback = null;
		}
	}

	/**
	 * The base class's status bar handling is turned off on devices where hasSmartBar reports
	 * true.
	 */
	@Override
	protected  boolean shouldApplyStatusBar() {
		return super.shouldApplyStatusBar() && !hasSmartBar();
	}

	/**
	 * Uses the view's own layout params, which may be null; addContentView then adds it with the
	 * root's defaults.
	 */
	@Override
	public  void setContentView(View view) {
		setContentView(view, view.getLayoutParams());
	}

	@Override
	public  void setContentView(int layoutResID) {
		// Inflating with a null parent leaves the view's layout params null, so the view is added
		// with the root layout's default params.
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentView(view, view.getLayoutParams());
	}

	@Override
	public  void setContentView(View view, ViewGroup.LayoutParams params) {
		// Each call replaces earlier content, including views added through addContentView alone,
		// since they carry the same tag.
		removeAddedContentViews();
		addContentView(view, params);
	}

	/**
	 * Collects first and removes afterwards, because removing inside the index loop would shift
	 * later children and skip some.
	 */
	private  void removeAddedContentViews() {
		ArrayList<View> removedViews = null;
		int n = this.rootLayout.getChildCount();

		for (int i = 0; i < n; i++) {
			View view = this.rootLayout.getChildAt(i);
			if (Integer.valueOf(this.rootLayout.hashCode()).equals(view.getTag(R.id.base_activity_content)))
			{
				if (removedViews == null) {
					removedViews = new ArrayList<View>();
				}
				removedViews.add(view);
			}
		}
		if (removedViews != null)
			for (View view : removedViews)
				this.rootLayout.removeView(view);
	}

	/**
	 * Sizes the popup to the root layout and places it at the root's window position, so it covers
	 * the content area only. Does nothing when there is no popup or it is already showing.
	 */
	public  void showPendingPopup() {
		if ((isFinishing()) || (this.popupWindow == null)
				|| (this.popupWindow.isShowing()))
			return;
		this.popupWindow.setFocusable(true);
		int[] location = new int[2];
		this.rootLayout.getLocationInWindow(location);
		this.popupWindow.setWidth(this.rootLayout.getWidth());
		this.popupWindow.setHeight(this.rootLayout.getHeight());
		this.popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.LEFT | Gravity.TOP, location[0], location[1]);
	}

	/**
	 * With swipe-back disabled, the first back press only shows an exit hint; a second within 2000
	 * ms sends a close-app broadcast and then goes on to normal back handling. Presses at 0 ms and
	 * 1500 ms exit; at 0 ms and 2500 ms the second shows the hint again.
	 */
	@Override
	public  void onBackPressed() {
		if (isSwipeBackDisabled()) {
			if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
				ToastUtils
						.showToast(getApplicationContext(), R.string.tip_exit_app);
				this.lastBackPressTime = System.currentTimeMillis();
				return;
			}
			Intent intent = new Intent("com.lectek.android.action.CLOSE_APP");
			sendBroadcast(intent);
		}
		super.onBackPressed();
	}
}
