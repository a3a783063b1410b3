// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the upload callback.
package com.alibaba.sdk.android.oss.a;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class e {
	/** The object was stored. */
	public abstract void a(String key);

	/** The upload failed. */
	public abstract void a(String key, OSSException exception);

	/** Bytes sent so far of total. */
	public abstract void a(String key, int current, int total);
}
