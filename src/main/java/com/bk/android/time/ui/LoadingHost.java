package com.bk.android.time.ui;

/**
 * Used by fragments/activities,which should have loading abilities.
 * 
 */
public interface LoadingHost extends DialogHost{
	/**
	 * Switches the host into its loading state.
	 */
	void showLoading();
	/**
	 * Asks the host to reload; NetRetryFragment dismisses its loading layer.
	 */
	void onReloadRequested();
}
