package com.bk.android.update;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the connection that fetches an update's APK.
 */
public interface DownloaderFactory {
	Request createRequest(Context context, String url);

	/**
	 * One download: open is called once on a worker thread, close always follows it.
	 */
	interface Request {
		InputStream open() throws IOException;

		/** The length the server gives, or a negative number when it gives none. */
		long getContentLength();

		void close();
	}
}
