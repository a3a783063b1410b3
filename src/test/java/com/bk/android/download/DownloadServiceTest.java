/*
 * Drives the download service end to end: a row inserted into the download provider in the waiting
 * state is fetched from the local stub server into its file path, and the outcome lands in the
 * row's state column and in broadcasts. Tests add a row, then poll with waitForEnd, which idles
 * the main looper between reads.
 */
package com.bk.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.bk.android.time.integral.bk.AppDownloadHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		ApiServer.start(0);
		app = RuntimeEnvironment.getApplication();
		DownloadActions.Config.downloaderClass = AppDownloadHandler.class;
		// Created and given one start command (flags 0, start id 1) before any row exists, so the
		// tests' rows are inserted into a running service.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/** A row put in the waiting state, as the app's download button does. */
	private int addRow(String url, File file) {
		ContentValues values = new ContentValues();
		values.put("file_name", "com.example.notes");
		values.put("download_url", url);
		values.put("file_path", file.getPath());
		values.put("state", DownloadActions.STATE_WAIT);
		values.put("data0", "1");
		Uri row = app.getContentResolver().insert(DownloadActions.DOWNLOAD_URI, values);
		return Integer.parseInt(row.getLastPathSegment());
	}

	private int waitForEnd(int id) throws Exception {
		// At most 200 passes with a 25 ms sleep each, so a download gets roughly five seconds of
		// real time before the AssertionError.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Cursor cursor = app.getContentResolver().query(DownloadActions.DOWNLOAD_URI, null, "id=?", new String[] { String.valueOf(id) }, null);
			cursor.moveToFirst();
			int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
			cursor.close();
			// Any state at or above STATE_FINISH ends the wait, so STATE_FAIL is returned too; one
			// more idle delivers work posted with it.
			if (state >= DownloadActions.STATE_FINISH) {
				shadowOf(Looper.getMainLooper()).idle();
				return state;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("download did not end");
	}

	@Test
	public void waitingRowIsDownloadedFromTheServerAndItsStateBroadcast() throws Exception {
		File file = new File(app.getCacheDir(), "notes.apk");
		int id = addRow(ApiServer.getBaseUrl() + "apk/com.example.notes.apk", file);

		assertEquals(DownloadActions.STATE_FINISH, waitForEnd(id));
		byte[] apk = Files.readAllBytes(file.toPath());
		// An APK is a ZIP archive, so a complete download starts with the bytes 'P' 'K'.
		assertTrue(apk.length > 0 && apk[0] == 'P' && apk[1] == 'K');
		// The row's state is written before its broadcast goes out from the download thread.
		boolean finished = false;
		// Up to 200 polls, the first without a sleep, each rescanning every broadcast sent so far
		// for this id's finished state.
		for (int i = 0; i < 200 && !finished; i++) {
			Thread.sleep(i == 0 ? 0 : 25);
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				finished |= DownloadActions.ACTION_DOWNLOAD_STATE.equals(intent.getAction())
						&& intent.getLongExtra("id", -1) == id
						&& intent.getIntExtra("state", -1) == DownloadActions.STATE_FINISH;
			}
		}
		assertTrue(finished);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		boolean progress = false;
		for (Intent intent : sent) {
			// A progress broadcast whose current and total sizes both equal the saved file's
			// length shows a report was sent for the whole file.
			progress |= DownloadActions.ACTION_DOWNLOAD_PROGRESS.equals(intent.getAction())
					&& intent.getLongExtra("file_byte_current_size", -1) == apk.length
					&& intent.getLongExtra("file_byte_size", -1) == apk.length;
		}
		assertTrue(progress);
	}

	@Test
	public void missingFileEndsInTheFailedState() throws Exception {
		int id = addRow(ApiServer.getBaseUrl() + "apk/none.apk", new File(app.getCacheDir(), "none.apk"));

		assertEquals(DownloadActions.STATE_FAIL, waitForEnd(id));
	}
}
