// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): a bucket, kept as the folder
// <root>/<bucket name> of the local store (see b_2).
package com.alibaba.sdk.android.oss.storage;

import java.io.File;

import com.alibaba.sdk.android.oss.b_2;

public class b {
	private final b_2 service;
	private final String name;

	public b(b_2 service, String name) {
		this.service = service;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The file that holds the object under key. */
	public File getObjectFile(String key) {
		return new File(new File(service.getRoot(), name), key);
	}
}
