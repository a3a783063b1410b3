// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the error details of a failed
// request (HTTP status, error code, message).
package com.alibaba.sdk.android.oss.model;

public class d {
	private final int status;
	private final String code;
	private final String message;

	public d(int status, String code, String message) {
		this.status = status;
		this.code = code;
		this.message = message;
	}

	/** HTTP status (404 when the object is missing; 0 when the task was cancelled). */
	public int d() {
		return status;
	}

	@Override
	public String toString() {
		return status + " " + code + ": " + message;
	}
}
