// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the entry point that hands out
// the one storage service. See b_2 for the local-folder store behind it.
package com.alibaba.sdk.android.oss;

public class c {
	private static b_2 service;

	public static synchronized b_2 a() {
		if (service == null) {
			service = new b_2();
		}
		return service;
	}
}
