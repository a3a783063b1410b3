// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the request signer,
// "OSS <key id>:<base64 HMAC-SHA1 of the content under the secret>".
package com.alibaba.sdk.android.oss.b;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class b {
	public static String a(String keyId, String keySecret, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(keySecret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] hash = mac.doFinal(content.getBytes("UTF-8"));
			return "OSS " + keyId + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
