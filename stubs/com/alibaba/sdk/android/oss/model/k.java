// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the token generator the app
// extends to sign each request.
package com.alibaba.sdk.android.oss.model;

public abstract class k {
	/** The Authorization value for a request (verb, content MD5, content type, date, headers, resource). */
	public abstract String a(String verb, String contentMd5, String contentType, String date, String headers, String resource);
}
