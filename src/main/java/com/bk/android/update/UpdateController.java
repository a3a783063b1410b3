package com.bk.android.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bk.android.task.AsyncJob;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an available update and downloads and installs it. The screen is config.activityClass, an
 * UpdateView that attaches itself once created; the controller then shows the state the update is
 * in: details (manual check) or prompt (automatic check), downloading, or download failed. A
 * download goes on in the background with a progress notification when the screen is closed, and
 * its APK is handed to the installer. Closing the screen of a forced update closes the app.
 */
public class UpdateController {
	private static final String TAG = "UpdateController";
	private static final int NOTIFICATION_ID = 0x75704170;
	private static final int ACTION_NOW = 0;
	private static final int ACTION_LATER = 1;
	private static final int ACTION_BACK = 2;
	private static final int ACTION_CANCEL = 3;

	private static UpdateController instance;

	private final Context context;
	private final UpdateConfig config;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private UpdateInfo updateInfo;
	private boolean prompt;
	private boolean failed;
	private UpdateView view;
	private Download download;
	private long downloadSize;
	private long fileSize;

	public static void init(Context context, UpdateConfig config) {
		instance = new UpdateController(context.getApplicationContext(), config);
	}

	public static UpdateController getInstance() {
		return instance;
	}

	private UpdateController(Context context, UpdateConfig config) {
		this.context = context;
		this.config = config;
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cancelDownload();
				if (view != null) {
					Activity activity = view.getHostActivity();
					view = null;
					activity.finish();
				}
			}
		}, config.exitHandler.getCloseAppFilter());
	}

	/** A manual check found this update: the details screen. */
	public void showUpdate(UpdateInfo info) {
		show(info, false);
	}

	/** An automatic check found this update: the prompt, or the details screen when asked. */
	public void showAutoUpdate(UpdateInfo info, boolean showDetails) {
		show(info, !showDetails);
	}

	private void show(UpdateInfo info, boolean prompt) {
		// A running download keeps its own info; the screen then shows its progress.
		if (download == null) {
			this.updateInfo = info;
			this.prompt = prompt;
			this.failed = false;
		}
		if (view != null) {
			render();
		} else {
			context.startActivity(createScreenIntent());
		}
	}

	public void attachView(UpdateView view) {
		this.view = view;
		if (updateInfo == null) {
			// Nothing to show, e.g. the screen was restored in a new process.
			close();
		} else {
			render();
		}
	}

	public void detachActivity(Activity activity) {
		if (view != null && view.getHostActivity() == activity) {
			view = null;
			if (updateInfo != null && updateInfo.isForceUpdate()) {
				config.exitHandler.closeApp(context);
			}
		}
	}

	private void render() {
		if (download != null) {
			view.showDownloading(updateInfo, new Action(ACTION_BACK), new Action(ACTION_CANCEL), downloadSize, fileSize);
		} else if (failed) {
			view.showDownloadFailed(updateInfo, new Action(ACTION_NOW), new Action(ACTION_LATER));
		} else if (prompt) {
			view.showUpdatePrompt(updateInfo, new Action(ACTION_NOW), new Action(ACTION_LATER));
		} else {
			view.showUpdateDetails(updateInfo, new Action(ACTION_NOW), new Action(ACTION_LATER));
		}
	}

	private void close() {
		if (view != null) {
			view.getHostActivity().finish();
		}
	}

	private Intent createScreenIntent() {
		Intent intent = new Intent(context, config.activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void startDownload() {
		// The user chose to update, so a "later" remembered for the prompt no longer holds.
		config.exitHandler.resetUpdatePrompt(context);
		failed = false;
		downloadSize = 0;
		fileSize = updateInfo.getFileSize();
		download = new Download(updateInfo);
		download.job = new AsyncJob(download);
		download.job.start();
		if (view != null) {
			render();
		}
	}

	private void cancelDownload() {
		if (download != null) {
			download.job.cancel();
			download = null;
			getNotificationManager().cancel(NOTIFICATION_ID);
		}
	}

	private void onProgress(Download from, long size, long total) {
		if (download != from) {
			return;
		}
		downloadSize = size;
		fileSize = total;
		if (view != null) {
			view.updateProgress(updateInfo, size, total);
		}
		getNotificationManager().notify(NOTIFICATION_ID,
				config.notificationProvider.createProgressNotification(context, updateInfo, createScreenIntent(), size, total));
	}

	private void onFinish(Download from, File apk) {
		if (download != from) {
			// Cancelled meanwhile.
			if (apk != null) {
				apk.delete();
			}
			return;
		}
		download = null;
		if (apk != null) {
			getNotificationManager().cancel(NOTIFICATION_ID);
			DeviceInfo.installApk(context, apk.getAbsolutePath());
			close();
		} else {
			failed = true;
			getNotificationManager().notify(NOTIFICATION_ID,
					config.notificationProvider.createFailNotification(context, updateInfo, createScreenIntent()));
			if (view != null) {
				render();
			}
		}
	}

	/** The buttons of the screen. */
	private class Action implements View.OnClickListener {
		private final int action;

		Action(int action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			if (action == ACTION_NOW) {
				startDownload();
				return;
			}
			if (action == ACTION_CANCEL) {
				cancelDownload();
			}
			// Later and back close the screen; a download goes on in the background.
			close();
		}
	}

	/** Fetches the APK on a worker thread and reports on the main thread. */
	private class Download implements Runnable {
		final UpdateInfo info;
		AsyncJob job;

		Download(UpdateInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			File file = new File(config.downloadDir, "update_" + info.getVersionCode() + ".apk");
			DownloaderFactory.Request request = config.downloaderFactory.createRequest(context, info.getUrl());
			boolean done = false;
			try {
				file.getParentFile().mkdirs();
				InputStream in = request.open();
				long total = request.getContentLength() > 0 ? request.getContentLength() : info.getFileSize();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long size = 0;
					long shown = -1;
					int n;
					while (!job.isCancelled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						size += n;
						// Reported at each whole percent, or every 64 KB when the total is unknown.
						long step = total > 0 ? size * 100 / total : size >> 16;
						if (step != shown) {
							shown = step;
							postProgress(size, total);
						}
					}
					done = !job.isCancelled();
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Logger.error(TAG, e);
			} finally {
				request.close();
			}
			final File apk = done ? file : null;
			if (!done) {
				file.delete();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					onFinish(Download.this, apk);
				}
			});
		}

		private void postProgress(final long size, final long total) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onProgress(Download.this, size, total);
				}
			});
		}
	}
}
