package com.bk.android.data.cache;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NetRequest {

	private String url;
	private String body;
	private Map<String, String> headers;
	private WeakReference<ProgressListener> listener;
	private String tag;

	public NetRequest(String url, String body, String tag) {
		this.url = url;
		this.body = body;
		this.tag = tag;
	}

	public NetRequest(String url, Map<String, String> headers, String tag) {
		this.url = url;
		this.body = "";
		this.headers = headers;
		this.tag = tag;
	}

	public String getAction() {
		return tag;
	}

	public void notifyProgress(int current, int total) {
		if (listener != null && listener.get() != null) {
			listener.get().onProgress(current, total);
		}
	}

	public String getMethod() {
		return url;
	}

	public String getParams() {
		return body;
	}

	public Map<String, String> getCompositeParams() {
		return headers;
	}

	public static interface ProgressListener {

		void onProgress(int current, int total);
	}
}
