package com.bk.android.time.update;

import com.bk.android.async.TaskManager;
import com.bk.android.update.DownloaderFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One APK download over the given client. Cancelling the task it runs in aborts the connection;
 * close shuts the client down.
 */
class HttpDownloadRequest implements DownloaderFactory.Request, TaskManager.Cancelable {
	final UpdateManager.HttpDownloaderFactory factory;
	private final DefaultHttpClient client;
	private final HttpGet request;
	private HttpEntity entity;

	HttpDownloadRequest(UpdateManager.HttpDownloaderFactory factory, DefaultHttpClient client, HttpGet request) {
		this.factory = factory;
		this.client = client;
		this.request = request;
	}

	@Override
	public InputStream open() throws IOException {
		if (TaskManager.getInstance().submit(this) == 2) {
			throw new IOException("cancelled");
		}
		HttpResponse response = client.execute(request);
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + status);
		}
		entity = response.getEntity();
		return entity.getContent();
	}

	@Override
	public long getContentLength() {
		return entity != null ? entity.getContentLength() : -1;
	}

	@Override
	public void close() {
		request.abort();
		client.getConnectionManager().shutdown();
	}

	@Override
	public void cancel() {
		close();
	}
}
