package com.bk.android.time.ui.widget.image;

/**
 * Describes one image to show: where it is (a URL or a local path).
 */
public class ImageInfo {
	private final String url;

	public ImageInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
