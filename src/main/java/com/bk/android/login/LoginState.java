package com.bk.android.login;

import android.os.Bundle;

/**
 * Pending third-party login state read (and cleared) when the WeChat answer comes back.
 */
public class LoginState {
	public static Bundle bundle;
}
