package com.bk.android.data.cache;

import org.apache.http.Header;
import org.apache.http.util.ByteArrayBuffer;

/**
 * What came back for one NetRequest: the HTTP status (or the exception text), both header sets and
 * the body.
 */
public class NetResponse {
	public String statusCode;
	public Header[] requestHeaders;
	public Header[] responseHeaders;
	public ByteArrayBuffer content;

	@Override
	public String toString() {
		return "NetResponse{statusCode=" + statusCode + ", length="
				+ (content == null ? -1 : content.length()) + "}";
	}
}
