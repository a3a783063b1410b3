package com.bk.android.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request that needs the network: RequestManager answers "no network" without loading it.
 */
public abstract class BaseNetDataRequest extends BaseDataRequest {
	private static final long serialVersionUID = 1L;

	/** "k1=v1&k2=v2", URL-encoded in UTF-8; a null value is sent empty. */
	protected static String buildParams(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(keyValues[i])).append('=').append(encode(keyValues[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
