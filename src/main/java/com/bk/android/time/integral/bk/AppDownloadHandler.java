/*
 * Opens an HTTP stream for one file download, resuming from a byte offset when asked, and reports
 * where that stream starts in the file and how long the whole file is. open must run first,
 * because it sets the two fields that the getters return.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.data.http.HttpClientFactory;
import com.bk.android.download.Downloader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches one APK for DownloadService with an HTTP GET, resuming with a range where the server
 * allows it; ClientCloser shuts the client down when the download closes.
 */
public class AppDownloadHandler extends Downloader {
	/**
	 * -1 means the total size is unknown, and it stays -1 until open succeeds.
	 */
	private long contentLength = -1;
	private long startOffset;

	@Override
	public InputStream open(String url, long offset) throws IOException {
		DefaultHttpClient client = HttpClientFactory.createClient(null);
		// Registered before the request runs, so the download's close path has this client to shut
		// down.
		setCloseCallback(new ClientCloser(this, client));
		HttpGet get = new HttpGet(url);
		// An offset of 0 or less sends no Range header, so the whole file is requested.
		if (offset > 0) {
			get.addHeader("Range", "bytes=" + offset + "-");
		}
		HttpResponse response = client.execute(get);
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if ((status != 200 && status != 206) || entity == null) {
			throw new IOException("HTTP " + status + " " + url);
		}
		// A 200 means the range was ignored and the whole file is coming, so the stream starts at
		// 0. For example, offset 5000 with a 200 gives startOffset 0.
		startOffset = status == 206 ? offset : 0;
		long length = entity.getContentLength();
		// File-relative total: a 206 with offset 5000 and a 3000-byte body gives 8000.
		contentLength = length < 0 ? -1 : startOffset + length;
		return entity.getContent();
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	@Override
	public long getStartOffset() {
		return startOffset;
	}
}
