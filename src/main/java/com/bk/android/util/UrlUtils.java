package com.bk.android.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

public class UrlUtils {

	private static Uri parse(String url) {
		return Uri.parse(url == null ? "" : url);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String getScheme(String url) {
		return orEmpty(parse(url).getScheme());
	}

	public static String getHost(String url) {
		return orEmpty(parse(url).getHost());
	}

	/** The first path segment ("x://host/action"), else the host ("baby://action"). */
	public static String getAction(String url) {
		List<String> segments = parse(url).getPathSegments();
		return segments.isEmpty() ? getHost(url) : segments.get(0);
	}

	public static HashMap<String, String> getParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		Uri uri = parse(url);
		if (uri.isHierarchical()) {
			for (String name : uri.getQueryParameterNames()) {
				params.put(name, uri.getQueryParameter(name));
			}
		}
		return params;
	}
}
