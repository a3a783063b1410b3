package com.bk.android.time.widget.media;

/**
 * Told by MediaPlayerManager what the shared player does; path is the source it concerns.
 */
public interface MediaStateListener {

	/** playedFraction is the played part (0 to 1) of a clip mediaLength ms long. */
	void onPlayProgress(float playedFraction, int mediaLength, String path);

	void onBufferingProgress(float progress, String path);

	void onPlayStateChanged(byte state, String path);

	/** Told before the state of path changes to state. */
	void onStateChanging(byte state, String path);

	void onDownloadProgress(float progress, String path);
}
