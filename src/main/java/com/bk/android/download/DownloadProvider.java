/*
 * The provider is backed by SQLite with a single table, and it ignores the URI it is given. Query,
 * update and delete act on the whole table, narrowed only by the caller's selection. Every write
 * posts a change on DOWNLOAD_URI, which DownloadService observes in order to rescan.
 */
package com.bk.android.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The downloads table behind DownloadActions.DOWNLOAD_URI: one row per file, read and written by
 * the download's owners and by DownloadService. Every change is announced on the URI.
 */
public class DownloadProvider extends ContentProvider {
	private static final String TABLE = "downloads";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The database file "downloads.db" is version 1. It is opened, and created on first use,
		// only when a readable or writable database is first requested.
		helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The state column defaults to 0, which is STATE_WAIT. A row inserted without a
				// state is therefore picked up by DownloadService as waiting, and both size
				// columns start at 0.
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT,"
						+ " file_byte_current_size INTEGER DEFAULT 0, file_byte_size INTEGER DEFAULT 0, download_url TEXT,"
						+ " file_name TEXT, state INTEGER DEFAULT 0, data0 TEXT, data1 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, and that -1 would then be appended to the
		// returned URI.
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		notifyChange();
		return count;
	}

	/**
	 * The notification is sent even when zero rows changed, and always on DOWNLOAD_URI whatever
	 * URI the caller used.
	 */
	private void notifyChange() {
		Context context = getContext();
		context.getContentResolver().notifyChange(DownloadActions.DOWNLOAD_URI, null);
	}
}
