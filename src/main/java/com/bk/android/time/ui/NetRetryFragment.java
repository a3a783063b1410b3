/*
 * Wraps a subclass's content view in one root layout with a loading layer and a retry layer, and
 * switches among them: showLoading covers the content, showLoadError and showNetError swap in a
 * server-error or network-error prompt, and showContent fades both layers away. A retry action
 * from showLoadError waits in retryAction until the retry button runs it or a later state change
 * cancels it.
 */
package com.bk.android.time.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.time.anim.ViewFadeUtil;
import com.bk.android.time.app.BaseFragment;
import com.bk.android.time.ui.widget.MainRootLayout;
import com.bk.android.util.DeviceInfo;
import com.didizq.R;

/**
 * 带错误重试的Fragment
 */
public abstract class NetRetryFragment extends BaseFragment
{
	private MainRootLayout rootLayout;

	private ViewGroup loadingLayout;
	
	private boolean overlayEnabled;
	private View retryLayout;
	private TextView loadingText;

	private Button retryButton;
	private TextView retryTipText;
	private ImageView retryIcon;
	
	private View contentView;
	/**
	 * Holds a visibility (VISIBLE or INVISIBLE) requested while contentView is still null;
	 * setContent applies it once and then resets it to null.
	 */
	private Integer pendingVisibility;
	
	/**
	 * Retry action given to showLoadError; cancelRetryAction cancels it if it is a RetryRunnable and
	 * always clears it.
	 */
	Runnable retryAction;
	
	/**
	 * Bound to the main looper, so onContentReady runs on the UI thread after onCreateView has
	 * returned.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 创建内容页面
	 */
	public abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * Replaces the current content child of rootLayout, removing the old one first. It does
	 * nothing before onCreateView has set rootLayout, and a null argument only removes the
	 * existing view.
	 */
	protected void setContent(View contentView){
		if (rootLayout != null){
			if (this.contentView != null){
				rootLayout.removeView(this.contentView);
			}
			this.contentView = contentView;
			if (this.contentView != null){
				if (pendingVisibility != null){
					this.contentView.setVisibility(pendingVisibility);
					pendingVisibility = null;
				}
				rootLayout.addView(this.contentView,new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
			}
		}
	}
	
	/**
	 * Shows the server-error retry layer; it does nothing while the fragment is not added.
	 */
	@Override
	public void showLoadError(Runnable retryRunnable,boolean showCloseIcon)
	{
		if (isAdded())
		{
			retryLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			retryTipText.setText(R.string.tip_err_server);
			retryButton.setText(R.string.btn_text_retry);
			if(showCloseIcon){
				retryIcon.setImageResource(R.drawable.load_and_retry_close_icon);
			}else{
				retryIcon.setImageResource(R.drawable.loading_tip_icon);
			}
			// The icon takes clicks, which run onRetryClick, only when it shows the close image.
			retryIcon.setClickable(showCloseIcon);
			retryAction=retryRunnable;
			retryButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// showContent(false) leaves retryAction in place so it can still run here;
					// cancelRetryAction then cancels and clears it.
					showContent(false);
					if (retryAction != null){
						retryAction.run();
					}
					cancelRetryAction();
				}
			});
			// The loading layer stays visible with its children hidden. With overlay enabled it
			// loses its background and clickability; otherwise it keeps the opaque overlay color
			// and still catches touches.
			hideChildren(loadingLayout);
			applyBackground(loadingLayout,false);
			ViewFadeUtil.showView(loadingLayout, false);
			ViewFadeUtil.showView(retryLayout, false);
		}
	}
	
	@Override
	public void setOverlayEnabled(boolean overlayEnabled) {
		this.overlayEnabled = overlayEnabled;
	}

	private boolean isOverlayEnabled() {
		return overlayEnabled;
	}

	@Override
	public void showNetError(boolean showCloseIcon) {
		// Cancelled first because the button set below opens system settings instead of running a
		// retry action.
		cancelRetryAction();
		if (isAdded())
		{
			retryLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			retryTipText.setText(R.string.tip_on_net);
			retryButton.setText(R.string.btn_text_setting);
			if(showCloseIcon){
				retryIcon.setImageResource(R.drawable.load_and_retry_close_icon);
			}else{
				retryIcon.setImageResource(R.drawable.loading_tip_icon);
			}
			retryIcon.setClickable(showCloseIcon);
			retryButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DeviceInfo.openSettings(getActivity());
				}
			});
			hideChildren(loadingLayout);
			applyBackground(loadingLayout,false);
			ViewFadeUtil.showView(loadingLayout, false);
			ViewFadeUtil.showView(retryLayout, false);
		}
	}
	
	@Override
	public void registerRetry(Runnable runnable) {
		// Forwarded to the host activity only while the fragment is added and the activity is a
		// NetActivityHost; otherwise the runnable is dropped.
		if (isAdded() && getActivity() instanceof NetActivityHost){
			((NetActivityHost)getActivity()).registerRetry(runnable);
		}
	}

	public abstract void releaseViews();
	public void onContentReady(){}
	/**
	 * Besides revealing the content, this detaches the retry button listener and asks the host
	 * activity to close its dialog before fading both layers out.
	 */
	protected void showContent(boolean cancelRetry)
	{
		if(cancelRetry){
			cancelRetryAction() ;
		}
		if (isAdded())
		{
			if (contentView != null){
				contentView.setVisibility(View.VISIBLE);
			}else{
				pendingVisibility = View.VISIBLE;
			}
			retryButton.setOnClickListener(null);
			closeDialog();
			ViewFadeUtil.hideView(loadingLayout, isAnimated());
			ViewFadeUtil.hideView(retryLayout, isAnimated());
		}
	}
	protected int getOverlayColorRes(){
		return R.color.com_color_5;
	}
	protected boolean isAnimated(){
		return true;
	}
	@Override
	public void showLoading()
	{
		cancelRetryAction();
		if (isAdded())
		{
			// Without overlay, the content becomes INVISIBLE so it keeps its layout space under
			// the opaque loading layer; with overlay it stays visible beneath the layer.
			if (!isOverlayEnabled()){
				if (contentView != null){
					contentView.setVisibility(View.INVISIBLE);
				}else{
					pendingVisibility = View.INVISIBLE;
				}
			}
			loadingText.setText(getLoadingText());
			retryLayout.setVisibility(View.GONE);
			applyBackground(loadingLayout,true);
			showChildren(loadingLayout);
			ViewFadeUtil.showView(loadingLayout, false);
		}
	}

	private void applyBackground(View parent, boolean isShowLoading) {
		if( isOverlayEnabled()){
			if (isShowLoading){
				// Subtracting 0x67000000 lowers the alpha byte of the ARGB color: an opaque alpha
				// of 0xFF becomes 0x98, so content shows through while the layer still catches
				// touches.
				parent.setBackgroundColor(getResources().getColor(getOverlayColorRes()) - 0x67000000);
				parent.setClickable(true);
			}else{
				parent.setBackgroundDrawable(null);
				parent.setClickable(false);
			}
		}else{
			// Without overlay, both the loading and error states use the full overlay color and
			// block touches.
			parent.setBackgroundColor(getResources().getColor(getOverlayColorRes()));
			parent.setClickable(true);
		}
	}

	private void showChildren(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v=parent.getChildAt(i);
			v.setVisibility(View.VISIBLE);
		}
	}

	private void hideChildren(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v=parent.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
    public void hideLoading() {
    	dismissLoading();
    }
	protected String getLoadingText()
	{
		return getString(R.string.tip_loading);
	}

	/**
	 * hideLoading, onNetRestored and onRetryClick all route through here, so overriding it changes
	 * all three; by default it shows the content and cancels the retry action.
	 */
	protected void dismissLoading()
	{
		showContent(true);
	}
	public void onRetryClick(){
		dismissLoading();
	}

	/**
	 * Final, so every subclass gets the same frame and supplies its content only through
	 * createContentView. The views are looked up before setContent is called because setContent
	 * needs rootLayout to be set.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootLayout = (MainRootLayout) inflater.inflate(R.layout.com_fragment_lay, null);
		rootLayout.setTouchBackEnabled(false);
		rootLayout.setupLayout();
		retryLayout = rootLayout.findViewById(R.id.net_retry_lay);
		
		retryTipText = (TextView) rootLayout.findViewById(R.id.net_retry_tip_tv);
		retryButton = (Button) rootLayout.findViewById(R.id.net_retry_but);
		
		retryIcon = (ImageView) rootLayout.findViewById(R.id.net_retry_tip_iv);
		
		retryIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onRetryClick();
			}
		});
		
		loadingLayout = (ViewGroup)rootLayout.findViewById(R.id.loading_lay);
		
		loadingText = (TextView) rootLayout.findViewById(R.id.loading_tv);
		
		setContent(createContentView(inflater, container, savedInstanceState));
		
		// Posted rather than called directly, so onContentReady runs after this method has
		// returned the root layout to the framework.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onContentReady();
			}
		});
		return rootLayout;
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		releaseViews();
	}
	@Override
	public void onNetRestored() {
		dismissLoading();
	}
	@Override
	public void closeDialog() {
		if (getActivity() instanceof NetActivityHost){
			((NetActivityHost)getActivity()).closeDialog();
		}
	}
	
	/**
	 * Never runs the action; it only cancels a RetryRunnable and clears the field.
	 */
	private void cancelRetryAction(){
		if(retryAction instanceof NetActivityHost.RetryRunnable){
			((NetActivityHost.RetryRunnable)retryAction).cancel();
		}
		retryAction = null;
	}
}
