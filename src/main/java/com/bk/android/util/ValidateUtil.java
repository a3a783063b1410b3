package com.bk.android.util;

public class ValidateUtil {

	public static boolean isPhoneNumber(String text) {
		return InputValidator.isMobile(text);
	}
}
