package com.bk.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * App log: android.util.Log when debuggable; every line is also appended to the log file when a
 * path was given.
 */
public class Logger {
	private static String sTag = "Logger";
	private static boolean sDebug = true;
	private static String sPath = "";

	public static void init(String tag, boolean debug, String path) {
		sTag = tag;
		sDebug = debug;
		sPath = path;
	}

	public static void debug(String msg) {
		debug(sTag, msg);
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void info(String msg) {
		info(sTag, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void log(String msg) {
		debug(sTag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	public static void error(String tag, Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		write(Log.ERROR, tag, sw.toString());
	}

	public static void e(String tag, Throwable e) {
		error(tag, e);
	}

	public static void logException(String tag, Exception e) {
		error(tag, e);
	}

	private static void write(int level, String tag, String msg) {
		if (sDebug) {
			Log.println(level, tag, String.valueOf(msg));
		}
		if (!TextUtils.isEmpty(sPath)) {
			synchronized (Logger.class) {
				try {
					FileWriter writer = new FileWriter(sPath, true);
					writer.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
