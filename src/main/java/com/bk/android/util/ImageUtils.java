/*
 * Downscales an image file into a JPEG, decoding with a shared bitmap config.
 */
package com.bk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {
	/**
	 * RGB_565 by default; setDefaultConfig changes it for every later compress call.
	 */
	private static Bitmap.Config sConfig = Bitmap.Config.RGB_565;

	public static void setDefaultConfig(Bitmap.Config config) {
		sConfig = config;
	}

	/**
	 * Writes src to dst as a JPEG no larger than width x height (a side of 0 leaves that side
	 * free), keeping the aspect ratio.
	 */
	public static boolean compress(String src, String dst, int width, int height, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			// A size of 0 or less means the file could not be read as an image.
			return false;
		}
		float scale = 1f;
		if (width > 0) {
			// scale starts at 1 and only shrinks, so images are never enlarged.
			scale = Math.min(scale, (float) width / options.outWidth);
		}
		if (height > 0) {
			scale = Math.min(scale, (float) height / options.outHeight);
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = sConfig;
		options.inSampleSize = 1;
		// Picks the largest power-of-two sample that stays at or above the target. For a source
		// 3000 wide and a width of 800, scale is about 0.267: a sample of 2 gives 0.53, so it
		// doubles, while a sample of 4 gives 1.07, so it stops at 2.
		while (options.inSampleSize * 2 * scale <= 1f) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return false;
		}
		int w = Math.max(1, Math.round(options.outWidth * scale));
		int h = Math.max(1, Math.round(options.outHeight * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// A quality of 0 or less falls back to 80.
				return scaled.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
