/*
 * scan reconciles the table with the running map. The provider notifies on every write, including
 * this service's own writeRow, so each write leads to another scan on the main thread. scan and
 * finish are synchronized on the service. Each DownloadThread also takes that lock before marking
 * its row running, and it stops cooperatively through its volatile cancelled flag. When a thread
 * finishes it frees its slot before writing the row, so the rescan that write triggers can start
 * the next waiting row.
 */
package com.bk.android.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Runs the downloads of the rows behind DownloadActions.DOWNLOAD_URI: a row put in the waiting
 * state starts (up to Config.maxDownloadCount at once), a row moved out of the running state
 * stops. The rows keep the state and sizes; each change is also broadcast to this app.
 */
public class DownloadService extends Service {
	/**
	 * Progress broadcasts are sent at most once per 500 ms of elapsed realtime, except for the
	 * final one.
	 */
	private static final long PROGRESS_INTERVAL = 500;

	/**
	 * Maps a row id to its live thread. It is read and changed under the service's monitor.
	 */
	private final HashMap<Integer, DownloadThread> running = new HashMap<Integer, DownloadThread>();
	private Handler handler;
	private ContentObserver observer;

	@Override
	public void onCreate() {
		super.onCreate();
		// Observer callbacks, and so the scans they trigger, run on the main thread.
		handler = new Handler(Looper.getMainLooper());
		observer = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				scan();
			}
		};
		// Passing true also matches change notifications on child URIs of DOWNLOAD_URI.
		getContentResolver().registerContentObserver(DownloadActions.DOWNLOAD_URI, true, observer);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scan();
		// The intent is not read, so a sticky restart with a null intent still rescans the table.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		for (DownloadThread thread : running.values()) {
			// Threads are flagged, not interrupted, so each stops at its next read check. The rows
			// keep their state, and scan later requeues any row still marked running.
			thread.cancelled = true;
		}
		running.clear();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Stops the downloads whose row left the running state and starts waiting ones. */
	synchronized void scan() {
		// Rows come back in ascending id order, so lower ids take the free slots first.
		Cursor cursor = getContentResolver().query(DownloadActions.DOWNLOAD_URI, null, null, null, "id ASC");
		if (cursor == null) {
			return;
		}
		HashSet<Integer> rows = new HashSet<Integer>();
		ArrayList<DownloadThread> waiting = new ArrayList<DownloadThread>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
			rows.add(id);
			DownloadThread thread = running.get(id);
			// A row moved to any other state, for example STATE_PAUSE, cancels its thread. The
			// thread then saves its sizes without touching the state.
			if (thread != null && state != DownloadActions.STATE_RUNNING) {
				thread.cancelled = true;
				running.remove(id);
			} else if (thread == null && (state == DownloadActions.STATE_WAIT || state == DownloadActions.STATE_RUNNING)) {
				// A running row without a thread was left by an earlier process: it waits again.
				waiting.add(new DownloadThread(id, cursor.getString(cursor.getColumnIndexOrThrow("download_url")),
						cursor.getString(cursor.getColumnIndexOrThrow("file_path"))));
			}
		}
		cursor.close();
		// The keys are copied so entries can be removed while looping. Threads whose row was
		// deleted are cancelled.
		for (Integer id : new ArrayList<Integer>(running.keySet())) {
			if (!rows.contains(id)) {
				running.remove(id).cancelled = true;
			}
		}
		for (DownloadThread thread : waiting) {
			// A limit of 0 or below still allows one download. For example, with a limit of 2, one
			// running and three waiting, only one more starts; the rest wait for a later scan.
			if (running.size() >= Math.max(1, DownloadActions.Config.maxDownloadCount)) {
				break;
			}
			running.put(thread.id, thread);
			// The thread is put in the map before it starts, so the rescan caused by its first
			// write finds it there.
			thread.start();
		}
	}

	/**
	 * A cancelled thread returns without writing, so the state set by whoever stopped it stays as
	 * it is.
	 */
	synchronized void finish(DownloadThread thread, int state, long current, long total) {
		if (thread.cancelled) {
			return;
		}
		running.remove(thread.id);
		writeRow(thread.id, state, current, total);
		sendState(thread.id, state);
	}

	private void sendState(int id, int state) {
		Intent intent = new Intent(DownloadActions.ACTION_DOWNLOAD_STATE);
		// Restricts the broadcast to this app's receivers.
		intent.setPackage(getPackageName());
		intent.putExtra("id", (long) id);
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	private void writeRow(int id, int state, long current, long total) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// A negative size means "leave the column unchanged". run passes -1 for both sizes when it
		// marks the row running.
		if (current >= 0) {
			values.put("file_byte_current_size", current);
		}
		if (total >= 0) {
			values.put("file_byte_size", total);
		}
		getContentResolver().update(DownloadActions.DOWNLOAD_URI, values, "id=?", new String[] { String.valueOf(id) });
	}

	void sendProgress(DownloadThread thread, long current, long total) {
		Intent intent = new Intent(DownloadActions.ACTION_DOWNLOAD_PROGRESS);
		intent.setPackage(getPackageName());
		intent.putExtra("id", (long) thread.id);
		intent.putExtra("file_byte_current_size", current);
		intent.putExtra("file_byte_size", total);
		sendBroadcast(intent);
	}

	class DownloadThread extends Thread {
		final int id;
		final String url;
		final String path;
		volatile boolean cancelled;

		DownloadThread(int id, String url, String path) {
			this.id = id;
			this.url = url;
			this.path = path;
		}

		@Override
		public void run() {
			// The cancel check and the running write share scan's lock, so a thread cancelled
			// before this point writes nothing.
			synchronized (DownloadService.this) {
				if (cancelled) {
					return;
				}
				writeRow(id, DownloadActions.STATE_RUNNING, -1, -1);
			}
			sendState(id, DownloadActions.STATE_RUNNING);
			Downloader downloader = null;
			InputStream in = null;
			OutputStream out = null;
			long current = 0;
			long total = -1;
			try {
				// This needs Config.downloaderClass set to a Downloader subclass with an
				// accessible no-arg constructor. A null class or a failed instantiation ends up in
				// the catch and becomes STATE_FAIL.
				downloader = (Downloader) DownloadActions.Config.downloaderClass.newInstance();
				File file = new File(path);
				// A path without a parent directory throws here, and the row fails.
				file.getParentFile().mkdirs();
				in = downloader.open(url, file.exists() ? file.length() : 0);
				current = downloader.getStartOffset();
				total = downloader.getContentLength();
				// Space is checked only when the length is known. For a 10 MB total with 4 MB
				// already present, 6 MB must be usable.
				if (total > 0 && file.getParentFile().getUsableSpace() < total - current) {
					finish(this, DownloadActions.STATE_FAIL_OUT_MEMORY, current, total);
					return;
				}
				out = new FileOutputStream(file, current > 0);
				byte[] buffer = new byte[8192];
				long lastProgress = 0;
				int count;
				while (!cancelled && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					current += count;
					long now = SystemClock.elapsedRealtime();
					if (now - lastProgress >= PROGRESS_INTERVAL) {
						lastProgress = now;
						sendProgress(this, current, total);
					}
				}
				out.close();
				out = null;
				if (!cancelled) {
					// An unknown total (-1) is recorded as the byte count received, so a finished
					// row shows equal sizes.
					sendProgress(this, current, total < 0 ? current : total);
					finish(this, DownloadActions.STATE_FINISH, current, total < 0 ? current : total);
				} else {
					// A stopped download saves its sizes but not its state, so a later restart
					// resumes from the file's length.
					writeSize(current, total);
				}
			} catch (Exception e) {
				// Any failure, including a write error, marks the row failed with the sizes
				// reached so far. A total of -1 leaves file_byte_size unchanged.
				finish(this, DownloadActions.STATE_FAIL, current, total);
			} finally {
				// out was set to null after a successful close, so it is not closed twice. Closing
				// the downloader runs its CloseCallback once.
				closeQuietly(in);
				closeQuietly(out);
				if (downloader != null) {
					downloader.close();
				}
			}
		}

		/** A stopped download keeps its size for the paused row. */
		private void writeSize(long current, long total) {
			// Unlike writeRow, this sends no broadcast and always writes the current size.
			ContentValues values = new ContentValues();
			values.put("file_byte_current_size", current);
			if (total >= 0) {
				values.put("file_byte_size", total);
			}
			getContentResolver().update(DownloadActions.DOWNLOAD_URI, values, "id=?", new String[] { String.valueOf(id) });
		}
	}

	/**
	 * Close errors are swallowed so that cleanup in finally cannot replace the result already
	 * written.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
