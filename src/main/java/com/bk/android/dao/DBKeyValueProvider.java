package com.bk.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider over one SQLite table of (key, value, type) rows; a key is unique within its type and
 * a new value replaces the old one.
 */
public abstract class DBKeyValueProvider extends ContentProvider {
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";
	public static final String COLUMN_TYPE = "type";

	private SQLiteOpenHelper helper;

	protected abstract String getTableName();

	protected abstract String getDatabaseName();

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), getDatabaseName(), null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName()
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEY + " TEXT, "
						+ COLUMN_VALUE + " TEXT, " + COLUMN_TYPE + " TEXT, UNIQUE(" + COLUMN_KEY
						+ ", " + COLUMN_TYPE + ") ON CONFLICT REPLACE)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The open database, reopened when its file was deleted under it (DeviceInfo.clearCache before
	 * the server switch or a uid restore writes its settings), so those writes reach the new file.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		if (!getContext().getDatabasePath(getDatabaseName()).exists()) {
			helper.close();
		}
		return helper.getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return getDatabase().query(getTableName(), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDatabase().insert(getTableName(), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getDatabase().update(getTableName(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDatabase().delete(getTableName(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + getTableName();
	}
}
