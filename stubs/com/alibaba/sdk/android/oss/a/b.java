// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the download callback.
package com.alibaba.sdk.android.oss.a;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class b {
	/** Bytes received so far of total. */
	public abstract void a(String key, int current, int total);

	/** The download failed. */
	public abstract void a(String key, OSSException exception);

	/** The object was written to localPath. */
	public abstract void a(String key, String localPath);
}
