package com.bk.android.time.util;

import com.didizq.R;

/**
 * String resources of the app's common messages.
 */
public final class MessageIds {
	public static final int DEFAULT_ERROR = R.string.tip_err_server;
	public static final int NET_ERROR = R.string.tip_on_net;
	public static final int PAGE_LOAD_ERROR = R.string.tip_err_server;
	public static final int WAITING_TIP = R.string.tip_loading;
	public static final int confirmTextId = R.string.btn_text_confirm;
	public static final int cancelTextId = R.string.btn_text_cancel;
	public static final int LOGIN_FAILED = R.string.tip_login_failed;
	public static final int LOGIN_SUCCESS = R.string.tip_login_success;
	public static final int REGISTER_FAILED = R.string.tip_register_failed;
	public static final int REGISTER_SUCCESS = R.string.tip_register_success;
	public static final int SAVE_FAILED_TIP = R.string.tip_save_failed;
	public static final int SAVE_SUCCESS_TIP = R.string.tip_save_success;
	public static final int USER_EDIT_FAIL = R.string.tip_user_edit_failed;
	public static final int USER_EDIT_SUCCESS = R.string.tip_user_edit_success;
	public static final int EDIT_SUCCESS = R.string.tip_edit_success;

	private MessageIds() {
	}
}
