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
	 * Ends the host's loading state; NetRetryFragment dismisses its loading layer.
	 */
	void hideLoading();
}
