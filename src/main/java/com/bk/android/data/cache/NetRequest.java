package com.bk.android.data.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NetRequest {

	private String url;
	private String body;
	private HashMap<String, String> headers;
	private WeakReference<ProgressListener> listener;
	private String tag;

	public NetRequest(String url, String body, String tag) {
		this.url = url;
		this.body = body;
		this.tag = tag;
	}

	public NetRequest(String url, HashMap<String, String> headers, String tag) {
		this.url = url;
		this.headers = headers;
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void notifyProgress(int current, int total) {
		if (listener != null && listener.get() != null) {
			listener.get().onProgress(current, total);
		}
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public static interface ProgressListener {

		void onProgress(int current, int total);
	}
}
