package com.bk.android.util;

/**
 * x-session and x-token headers of host one: the server time, and the time with
 * deviceId + separator + uid + separator + clientCode, in SignUtil's readable token form.
 */
public class TokenUtils {

	private TokenUtils() {
	}

	public static String encodeSession(long serverTime) {
		return SignUtil.createToken(serverTime, "");
	}

	public static String encodeToken(long serverTime, String text) {
		return SignUtil.createToken(serverTime, text);
	}
}
