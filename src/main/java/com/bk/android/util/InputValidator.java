package com.bk.android.util;

import java.util.regex.Pattern;

public class InputValidator {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}
}
