/*
 * Bound service that compresses one image per bind. onBind starts an ImageCompressTask thread for
 * the binding intent and returns an empty LocalBinder at once. compressImage reads the source and
 * target paths, target width, height and quality from intent extras, then runs
 * ImageUtils.compress.
 */
package com.bk.android.time.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.bk.android.util.ImageUtils;

public class ImageCompressService extends Service {

	private LocalBinder binder = new LocalBinder();

	public static class LocalBinder extends Binder {

	}

	@Override
	public IBinder onBind(Intent intent) {
		new ImageCompressTask(this, intent).start();
		return binder;
	}

	final void compressImage(Intent intent) {
		ImageUtils.setDefaultConfig(Bitmap.Config.ARGB_8888);
		String sourcePath = intent.getStringExtra("source");
		String targetPath = intent.getStringExtra("target");
		// Missing size or quality extras read as 0.
		int targetWidth = intent.getIntExtra("targetW", 0);
		int targetHeight = intent.getIntExtra("targetH", 0);
		int quality = intent.getIntExtra("quality", 0);
		try {
			ImageUtils.compress(sourcePath, targetPath, targetWidth, targetHeight, quality);
		} finally {
			// Sent on failure too, so a client waiting for it is not left waiting.
			sendBroadcast(new Intent("ACTION_COMPRESS_IMAGE_FINISH_IMAGE_COMPRESS_SERVICE"));
		}
	}

}
