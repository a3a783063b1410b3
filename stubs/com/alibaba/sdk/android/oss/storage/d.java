// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the metadata of a stored object
// in the local store (see b_2).
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.alibaba.sdk.android.oss.b_2;

public class d {
	private final b bucket;
	private final String key;

	public d(b_2 service, b bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	/** The object's ETag (hex MD5 of its content), or "" when there is no such object. */
	public String i() throws IOException {
		File file = bucket.getObjectFile(key);
		if (!file.isFile()) {
			return "";
		}
		StringBuilder hex = new StringBuilder();
		for (byte v : md5(file)) {
			hex.append(String.format("%02x", v & 0xff));
		}
		return hex.toString();
	}

	static byte[] md5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return digest.digest();
	}
}
