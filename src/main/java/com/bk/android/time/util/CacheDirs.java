/*
 * Builds directory and file paths under one root on the storage path that
 * FileUtils.getSdCardPath() returns. Each directory getter calls FileUtils.createDirs every time
 * before returning. Every returned directory ends in a slash, so a file name can be appended
 * directly. The root is computed once and kept in a static field.
 */
package com.bk.android.time.util;

import com.bk.android.util.FileUtils;

import java.io.File;

public final class CacheDirs {

	private static String rootDir;
	private static boolean rootReady = false;

	public static String getRootDir() {
		if (rootDir == null) {
			rootDir = initRootDir();
		}
		return rootDir;
	}

	public static String getMediaCacheDir() {
		String path = getRootDir() + "MediaCache/";
		FileUtils.createDirs(path);
		return path;
	}

	public static String getImgCacheDir() {
		String path = getRootDir() + "ImgCache/";
		FileUtils.createDirs(path);
		return path;
	}

	public static String getRecordCacheDir() {
		String path = getRootDir() + "RecordCache/";
		FileUtils.createDirs(path);
		return path;
	}

	public static String getRecordImgCacheDir() {
		// Nested inside the record directory, so that directory is created first.
		String path = getRecordCacheDir() + "RecordImgCache/";
		FileUtils.createDirs(path);
		return path;
	}

	public static String getDownloadDir() {
		String path = getRootDir() + "DOWNLOAD_APP_PATH/";
		FileUtils.createDirs(path);
		return path;
	}
	
	public static String getSubmitLogDir() {
		String path = getRootDir() + "SubmitLog/";
		FileUtils.createDirs(path);
		return path;
	}

	public static String newRecordImagePath() {
		return getRecordImgCacheDir() + System.currentTimeMillis() + ".jpg";
	}
	
	public static String getAvatarPath() {
		return getImgCacheDir() + "avatar.jpg";
	}

	/**
	 * 初始化创建根目录
	 */
	public static String initRootDir() {
		// Overwrites the cached root on every call; the root is the SD card path, a separator,
		// then Earn/.
		rootDir = FileUtils.getSdCardPath() + File.separator + "Earn/";
		FileUtils.createDirs(rootDir);
		
		return rootDir;
	}
}
