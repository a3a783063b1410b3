// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the failure passed to transfer
// callbacks.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	private static final long serialVersionUID = 1L;
	private final d info;

	public OSSException(d info) {
		super(info.toString());
		this.info = info;
	}

	public OSSException(d info, Throwable cause) {
		super(info.toString(), cause);
		this.info = info;
	}

	/** The error details. */
	public d a() {
		return info;
	}
}
