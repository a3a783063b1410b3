// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the result string of the last
// auth, "resultStatus={code};memo={memo};result={result}".
package com.alipay.sdk.app;

public class p {
	public static String a;

	public static String a(int code, String memo, String result) {
		return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
	}

	/** The user cancelled. */
	public static String a() {
		return a(q.CANCELED.a(), q.CANCELED.b(), "");
	}

	/** The result could not be read. */
	public static String b() {
		return a(q.PARAMS_ERROR.a(), q.PARAMS_ERROR.b(), "");
	}
}
