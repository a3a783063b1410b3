package com.bk.android.time.widget.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app's one shared player for voice clips; App releases it when the user leaves the app.
 * Only one source plays at a time; listeners hear its state and progress on the main thread.
 */
public class MediaPlayerManager {
	/** No player for the source: not started, stopped or finished. */
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_PLAYING = 3;
	public static final byte STATE_PREPARING = 5;

	private static final int PROGRESS_INTERVAL = 200;

	private static MediaPlayerManager instance;
	private MediaPlayer player;
	private String currentSrc;
	private byte state = STATE_IDLE;
	private final ArrayList<WeakReference<MediaStateListener>> listeners = new ArrayList<WeakReference<MediaStateListener>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (player != null && state == STATE_PLAYING) {
				int length = player.getDuration();
				float played = length > 0 ? (float) player.getCurrentPosition() / length : 0;
				for (MediaStateListener l : getListeners()) {
					l.onPlayProgress(played, length, currentSrc);
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public static synchronized MediaPlayerManager getInstance() {
		if (instance == null) {
			instance = new MediaPlayerManager();
		}
		return instance;
	}

	/** Held weakly, so a view that registers need not unregister. */
	public void addListener(MediaStateListener listener) {
		listeners.add(new WeakReference<MediaStateListener>(listener));
	}

	public int getState(String src) {
		return src != null && src.equals(currentSrc) ? state : STATE_IDLE;
	}

	/** True while the source is preparing or playing. */
	public boolean isActive(String src) {
		return getState(src) != STATE_IDLE;
	}

	/**
	 * Stops the source when it is the one playing; otherwise stops any other source and plays this
	 * one, from position ms (a negative position plays from the start).
	 */
	public void play(String src, final int position) {
		if (isActive(src)) {
			release();
			return;
		}
		release();
		currentSrc = src;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (position > 0) {
					mp.seekTo(position);
				}
				mp.start();
				setState(STATE_PLAYING);
				handler.post(progressTask);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				for (MediaStateListener l : getListeners()) {
					l.onBufferingProgress(percent / 100f, currentSrc);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				return true;
			}
		});
		setState(STATE_PREPARING);
		try {
			player.setDataSource(src);
			player.prepareAsync();
		} catch (Exception e) {
			release();
		}
	}

	/** Moves the playing source to position ms; other sources are left alone. */
	public void seekTo(String src, int position) {
		if (getState(src) == STATE_PLAYING) {
			player.seekTo(position);
		}
	}

	/** Stops and frees the player, if one was made. */
	public synchronized void release() {
		handler.removeCallbacks(progressTask);
		if (player != null) {
			player.release();
			player = null;
		}
		if (state != STATE_IDLE) {
			setState(STATE_IDLE);
		}
	}

	private void setState(byte newState) {
		for (MediaStateListener l : getListeners()) {
			l.onStateChanging(newState, currentSrc);
		}
		state = newState;
		for (MediaStateListener l : getListeners()) {
			l.onPlayStateChanged(newState, currentSrc);
		}
	}

	private ArrayList<MediaStateListener> getListeners() {
		ArrayList<MediaStateListener> list = new ArrayList<MediaStateListener>();
		for (int i = listeners.size() - 1; i >= 0; i--) {
			MediaStateListener l = listeners.get(i).get();
			if (l == null) {
				listeners.remove(i);
			} else {
				list.add(0, l);
			}
		}
		return list;
	}
}
