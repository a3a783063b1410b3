package com.bk.android.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * One running download. DownloadService creates one of DownloadActions.Config.downloaderClass for
 * each row; the subclass opens the stream and may leave a CloseCallback to release what it opened.
 */
public abstract class Downloader {

	public interface CloseCallback {
		void onClose();
	}

	private CloseCallback closeCallback;

	/** Opens url, asking to start at byte offset; getStartOffset tells where the stream begins. */
	public abstract InputStream open(String url, long offset) throws IOException;

	/** The whole file's length, or -1 when unknown. */
	public abstract long getContentLength();

	public abstract long getStartOffset();

	public void setCloseCallback(CloseCallback closeCallback) {
		this.closeCallback = closeCallback;
	}

	public void close() {
		if (closeCallback != null) {
			closeCallback.onClose();
			closeCallback = null;
		}
	}
}
