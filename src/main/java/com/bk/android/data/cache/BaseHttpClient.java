/*
 * Abstract transport that turns a NetRequest into a NetResponse; subclasses get their client from
 * HttpClientFactory through createHttpClient.
 */
package com.bk.android.data.cache;

import android.content.Context;

import com.bk.android.data.http.HttpClientFactory;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseHttpClient {

	public abstract NetResponse request(NetRequest request);

	protected DefaultHttpClient createHttpClient(Context context) {
		return HttpClientFactory.createClient(context);
	}
}
