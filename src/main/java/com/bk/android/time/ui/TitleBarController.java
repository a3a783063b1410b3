/*
 * Menu contract for title bars: callers add menu items, refresh or enable the menu, set the title,
 * and receive head-button and title clicks through MenuCallback.
 */
package com.bk.android.time.ui;

/**
 * Fragment和Activity实现该接口以达到控制菜单项的目的。
 * 
 */
public interface TitleBarController {
	int LEFT_BUTTON_ID = "MENU_ITEM_ID_LEFT_BUTTON".hashCode();
	int RIGHT_BUTTON_ID = "MENU_ITEM_ID_RIGHT_BUTTON".hashCode();

	// 点击菜单项的反馈
	public static interface MenuCallback{
		boolean onHeadButtonClick(boolean fromLeft);
		boolean onTitleClick();
	}
	void setMenuCallback(MenuCallback menuCallback);
	
	void addMenuItem(String itemText, int imgRes, int itemId);
	void refreshMenu();
	void setMenuEnabled(boolean isEnabled);
	void setTitle(int titleRes);
	void setTitle(CharSequence title);
}
