/*
 * Each call builds a fresh Apache client. It has a 30-second connect timeout, a 60-second socket
 * read timeout, redirect handling on, and a user agent made from the app's package name and the
 * platform agent.
 */
package com.bk.android.data.http;

import android.content.Context;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int SO_TIMEOUT = 60 * 1000;

	/**
	 * A new client with the app's timeouts and user agent; redirects are followed.
	 */
	public static DefaultHttpClient createClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, true);
		// The agent is the package name, or "android" when there is no context, then a space, then
		// the http.agent system property, or an empty string.
		params.setParameter(CoreProtocolPNames.USER_AGENT,
				(context != null ? context.getPackageName() : "android")
						+ " " + System.getProperty("http.agent", ""));
		return client;
	}
}
