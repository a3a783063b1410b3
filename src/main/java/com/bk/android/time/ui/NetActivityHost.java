/*
 * Adds retry and network-error prompts, deferred retry registration, dialog closing and overlay
 * mode to the loading host; RetryRunnable is a retry action that can also be cancelled.
 */
package com.bk.android.time.ui;

/**
 * 带网络重试的Activity
 */
public interface NetActivityHost extends LoadingHost{
	public void showLoadError(Runnable retryRunnable,boolean showCloseIcon);
	public void showNetError(boolean showCloseIcon);
	public void registerRetry(Runnable runnable);
	public void onNetRestored();
	public void closeDialog();
	
	public static interface RetryRunnable extends Runnable {
		void cancel();
	}
	
	void setOverlayEnabled(boolean overlayEnabled);
}
