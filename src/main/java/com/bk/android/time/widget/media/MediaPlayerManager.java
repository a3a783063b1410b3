package com.bk.android.time.widget.media;

import android.media.MediaPlayer;

/**
 * The app's one shared player for voice clips; App releases it when the user leaves the app.
 */
public class MediaPlayerManager {
	private static MediaPlayerManager instance;
	private MediaPlayer player;

	public static synchronized MediaPlayerManager getInstance() {
		if (instance == null) {
			instance = new MediaPlayerManager();
		}
		return instance;
	}

	/** Stops and frees the player, if one was made. */
	public synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
