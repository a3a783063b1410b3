/*
 * Callbacks a registered target receives from EditStateNotifier broadcasts.
 */
package com.bk.android.time.app.edit;

/**
 * 编辑状态监听
 * 
 */
public interface EditStateTarget {
	void onLanguageChanged();
	
	void onNetAvailabilityChanged(boolean available);
	
	void onLoginStateChanged(boolean isLogin);
}
