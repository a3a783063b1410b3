// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the handle of a running
// transfer. Cancelling stops the copy at its next block; the transfer then reports a failure.
package com.alibaba.sdk.android.oss.storage;

public class h {
	private volatile boolean canceled;

	/** Cancels the transfer. */
	public void a() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
