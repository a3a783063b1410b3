/*
 * Loads bitmaps from a file path or a content URI, and writes them to files.
 */
package com.bk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bk.android.app.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

	/** Decodes a file, sampled down until its longer side fits maxSide (-1: full size). */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxSide > 0) {
			// The first pass reads only the width and height into options, decoding no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int side = Math.max(options.outWidth, options.outHeight);
			// Reset so that the final decode below returns pixels.
			options.inJustDecodeBounds = false;
			while (side / (options.inSampleSize * 2) >= maxSide) {
				options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
			}
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeUri(Uri uri) {
		try {
			// Uses the app-wide context from BaseApp; any failure, such as a URI that can't be
			// opened, returns null.
			InputStream in = BaseApp.getInstance().getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves as JPEG, or PNG when the path ends with .png. */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				// Parent folders are made so that a path under a missing folder can still be
				// written.
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				// Lower-cased, so .PNG also picks PNG; the quality of 90 applies to JPEG, since
				// PNG is lossless.
				boolean png = path.toLowerCase().endsWith(".png");
				return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
