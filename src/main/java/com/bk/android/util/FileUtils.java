/*
 * Small file helpers built on java.io and java.util.zip: existence checks, folder creation and
 * recursive deletion, a storage path and its free space, reading and writing UTF-8 text, and
 * zipping and unzipping folders. The read, write and zip helpers report failure as false or null,
 * while unzip throws instead. zipDir and unzip share copy, which moves bytes in 8 KB chunks until
 * the input ends.
 */
package com.bk.android.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * The same check as exists, under another name.
	 */
	public static boolean isFileExist(String path) {
		return exists(path);
	}

	public static boolean isFileExists(String path) {
		return exists(path);
	}

	public static boolean createDirs(String path) {
		File dir = new File(path);
		// True when the folder is already there or when mkdirs makes it; false when the path is a
		// plain file.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteDir(File dir) {
		// listFiles gives null for a plain file, so the recursion stops there and the file is
		// deleted directly.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		// Only the deletion of dir itself sets the result.
		return dir.delete();
	}

	/** External storage when it can be written, else the app's own files folder. */
	public static String getSdCardPath() {
		File sd = Environment.getExternalStorageDirectory();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && sd != null && sd.canWrite()) {
			return sd.getAbsolutePath();
		}
		android.content.Context app = com.bk.android.app.BaseApp.getInstance();
		File own = app.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, hence the internal
		// fallback.
		return (own != null ? own : app.getFilesDir()).getAbsolutePath();
	}

	/** Bytes free on the storage that holds getSdCardPath(). */
	public static long getStorageSize() {
		StatFs stat = new StatFs(getSdCardPath());
		return stat.getAvailableBytes();
	}

	/** The file's text (UTF-8), or null when it can't be read. */
	public static String readString(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Sized from the length at open; the loop stops at end of stream, and only the off
				// bytes read are decoded.
				byte[] data = new byte[(int) file.length()];
				int off = 0;
				int n;
				while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
					off += n;
				}
				return new String(data, 0, off, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeString(String text, String path, boolean append) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file, append);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean writeText(String text, String path) {
		return writeString(text, path, false);
	}

	/** Appends, starting the file over when it would grow past maxSize bytes. */
	public static boolean appendWithLimit(String text, String path, int maxSize) {
		File file = new File(path);
		// Example: 900 bytes on disk, 200 chars of text and a maxSize of 1000 give 1100, so the
		// file is rewritten with only the text. A missing file has length 0.
		boolean append = file.length() + text.length() <= maxSize;
		return writeString(text, path, append);
	}

	/** Zips a folder; entries keep the folder's own name as their first path part. */
	public static boolean zipDir(String dir, String zipPath) {
		File root = new File(dir);
		try {
			new File(zipPath).getParentFile().mkdirs();
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
			try {
				// Example: zipping /data/logs gives the entries logs/, logs/a.txt and so on.
				zip(out, root, root.getName());
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void zip(ZipOutputStream out, File file, String name) throws IOException {
		// A non-null listing marks a folder, which gets its own entry ending in /, so empty
		// folders survive.
		File[] children = file.listFiles();
		if (children != null) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			for (File child : children) {
				zip(out, child, name + "/" + child.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	public static void unzip(String zipPath, String destDir) throws Exception {
		File dest = new File(destDir).getCanonicalFile();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dest, entry.getName()).getCanonicalFile();
				// An entry such as ../x resolves outside dest and stops the unzip with an
				// IOException; files already written stay.
				if (!file.getPath().startsWith(dest.getPath() + File.separator)) {
					throw new IOException("Entry outside target: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made because a file entry may come before its folder entry,
				// or without one.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
