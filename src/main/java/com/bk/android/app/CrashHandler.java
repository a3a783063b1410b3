/*
 * Installs itself as the default handler for uncaught exceptions, keeping the previous one. On a
 * crash it appends a timestamped stack trace, including each cause, to "crash-file.txt" in the log
 * directory, then passes the exception to the previous handler.
 */
package com.bk.android.app;

import android.text.TextUtils;

import com.bk.android.util.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private String logDir;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(String logPath) {
		super();
		this.logDir = logPath;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private String getCrashFilePath() {
		if (TextUtils.isEmpty(logDir)) {
			return null;
		}
		// Joined without a separator, so logDir has to end with one.
		return logDir + "crash-file.txt";
	}

	private String writeCrashLog(Throwable ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter pw = new PrintWriter(stringWriter);
		ex.printStackTrace(pw);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		String stackTrace = stringWriter.toString();
		pw.close();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
		String time = formatter.format(new Date());
		String filePath = getCrashFilePath();
		String recordInfo = time + "\n" + stackTrace + "\n\n\n";
		// The limit passed is 512 * 1024 = 524,288 bytes; null is returned when the append fails.
		if (!FileUtils.appendWithLimit(recordInfo, filePath, 512 * 1024)) {
			return null;
		}
		return filePath;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeCrashLog(ex);
		// Delegating lets the previous handler's default crash behavior still run.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
