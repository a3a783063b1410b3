package com.bk.android.util;

public class StringValidator {

	public static boolean isMobileNumber(String text) {
		return InputValidator.isMobile(text);
	}
}
