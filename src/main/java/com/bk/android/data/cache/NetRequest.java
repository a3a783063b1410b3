/*
 * Holds the parts of one network request: a method, either a plain parameter string or a map of
 * composite parameters, an action string, and an optional progress listener held weakly. Callers
 * read the parts back through getters, and notifyProgress forwards counts to the listener only
 * while it is still reachable.
 */
package com.bk.android.data.cache;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NetRequest {

	private String method;
	private String params;
	private Map<String, String> compositeParams;
	private WeakReference<ProgressListener> listener;
	private String action;

	public NetRequest(String method, String params, String action) {
		this.method = method;
		this.params = params;
		this.action = action;
	}

	public NetRequest(String method, Map<String, String> compositeParams, String action) {
		this.method = method;
		// Composite requests keep params as an empty string rather than null.
		this.params = "";
		this.compositeParams = compositeParams;
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void notifyProgress(int current, int total) {
		if (listener != null && listener.get() != null) {
			listener.get().onProgress(current, total);
		}
	}

	public String getMethod() {
		return method;
	}

	public String getParams() {
		return params;
	}

	public Map<String, String> getCompositeParams() {
		return compositeParams;
	}

	public static interface ProgressListener {

		void onProgress(int current, int total);
	}
}
