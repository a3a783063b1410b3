/*
 * Covers SubmitLogActivity in two roles: uploading the app's data folder under the user's uid, and
 * taking a typed code. The code role needs a user id and the server switch made visible; the code
 * then either restores an uploaded folder or sets the user id. setUp starts the stub server on
 * port 0 and points the server-URL property at it. It also points the property named by
 * b_2.ROOT_PROPERTY at a temporary folder, clears the normal-server flag, and makes one request so
 * the server config is loaded. The upload is checked as a file under the temporary folder. The
 * restore and set-uid results are checked in the data folder and the key-value database, with each
 * toast awaited through waitFor.
 */
package com.bk.android.time.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.b_2;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.util.CacheDirs;
import com.bk.android.util.FileUtils;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ApiServer;

/** Submit log uploads the data folder; an admin's restore by that uid brings it back and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class SubmitLogActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the stub server choose a port, which getBaseUrl then reports for the URL
		// property.
		ApiServer.start(0);
		System.setProperty("didizq.server.url", ApiServer.getBaseUrl());
		System.setProperty(b_2.ROOT_PROPERTY, tmp.getRoot().getPath());
		AppSettings.getInstance().setNormalServer(false);
		// Any request first fetches the server's config, which turns the upload on.
		SessionHttpClient.getInstance().request(new NetRequest("GET", "", "sysconfig"));
		assertNotNull(SessionHttpClient.getSystemConfig());
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void anUploadThenARestoreByThatUidBringsTheDataBack() throws Exception {
		// The upload lands under a name built from the uid: uid 4711 gives batabase_4711 under
		// didizq-logs/upload/userappdata in the temporary folder.
		UserProfileStore.setUid("4711");
		File marker = RuntimeEnvironment.getApplication().getDatabasePath("marker.txt");
		// A marker file in the database folder later shows whether the restore put the uploaded
		// copy back.
		FileUtils.writeText("before upload", marker.getPath());
		SubmitLogActivity upload = Robolectric.setupActivity(SubmitLogActivity.class);
		assertFalse(upload.isFinishing());
		upload.findViewById(R.id.submit_log_btn).performClick();
		waitFor("提交成功!");
		assertTrue(new File(tmp.getRoot(), "didizq-logs/upload/userappdata/batabase_4711").isFile());

		FileUtils.writeText("changed", marker.getPath());
		// The local archive for 4711 is removed, so the marker's old text can only come back from
		// the uploaded copy.
		new File(CacheDirs.getSubmitLogDir() + "4711.zip").delete();
		// A user id plus the visible server switch put the screen into the mode where the uid
		// field takes a code.
		UserProfileStore.setUserId("203");
		AppSettings.getInstance().setSwitchServerVisible();
		SubmitLogActivity restore = Robolectric.setupActivity(SubmitLogActivity.class);
		((EditText) restore.findViewById(R.id.submit_log_uid_et)).setText("bkuu4711");
		restore.findViewById(R.id.submit_log_btn).performClick();
		waitFor("设置成功，请重新打开！");
		// The marker reads "before upload" again, so the data folder was replaced with the
		// uploaded copy.
		assertEquals("before upload", FileUtils.readString(marker.getPath()));
		boolean closed = false;
		// closed becomes true once any recorded broadcast carries the close-app action.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			closed |= "com.lectek.android.action.CLOSE_APP".equals(sent.getAction());
		}
		assertTrue(closed);
	}

	@Test
	public void aSetUidCodeKeepsThatUidForTheNextStartAndOtherCodesAreRefused() throws Exception {
		UserProfileStore.setUserId("15309");
		AppSettings.getInstance().setSwitchServerVisible();
		SubmitLogActivity restore = Robolectric.setupActivity(SubmitLogActivity.class);
		EditText code = (EditText) restore.findViewById(R.id.submit_log_uid_et);
		// "bkuu12a", with a non-digit after the prefix, is refused, while "bku42" sets the user id
		// to 42.
		code.setText("bkuu12a");
		restore.findViewById(R.id.submit_log_btn).performClick();
		waitFor("无法识别的口令！");
		code.setText("bku42");
		restore.findViewById(R.id.submit_log_btn).performClick();
		waitFor("设置成功，请重新打开！");
		// The data folder was cleared first: the uid must be in the store's new file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(restore.getDatabasePath("KeyValueDB").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The new KeyValueDB file is opened read-only to check that KEY_USER_ID holds "42", the
		// digits after "bku".
		Cursor row = db.rawQuery("SELECT value FROM KeyValueTable WHERE key = ?", new String[] { "KEY_USER_ID" });
		assertTrue(row.moveToFirst());
		assertEquals("42", row.getString(0));
		row.close();
		db.close();
	}

	/** Runs the main looper (its clock stays, so the delayed exit never runs) until the toast shows. */
	private static void waitFor(String toast) throws Exception {
		// Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds, give background work
		// time to post its toast. The final assert reports whatever toast came last if the
		// expected one never appeared.
		for (int i = 0; i < 1000 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
