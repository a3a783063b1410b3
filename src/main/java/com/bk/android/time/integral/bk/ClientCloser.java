/*
 * Shuts down an HTTP client's connection manager when the downloader closes; a null client is
 * skipped.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.download.Downloader;

import org.apache.http.impl.client.DefaultHttpClient;

class ClientCloser implements Downloader.CloseCallback {
	final AppDownloadHandler owner;
	final DefaultHttpClient client;
	
	ClientCloser(AppDownloadHandler owner, DefaultHttpClient client) {
		this.owner = owner;
		this.client = client;
	}
	@Override
	public void onClose() {
		if (client != null) {
			client.getConnectionManager()
					.shutdown();
		}
	}
}
