/*
 * Stores typed preferences as text rows through a content provider, each row addressed by key and
 * type. Every typed put turns its value into a string and goes through putString. Every typed get
 * reads that string through get(key, type, String) and parses it, falling back to the default.
 * With DBKeyValueProvider's UNIQUE(key, type) ON CONFLICT REPLACE table, a second put of the same
 * key and type overwrites the first.
 */
package com.bk.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Typed preferences kept through a DBKeyValueProvider: each value is stored as text under its key
 * and a type (the group it belongs to).
 */
public class PreferencesDao {
	/**
	 * Binds its two arguments in order: key first, then type.
	 */
	private static final String WHERE_KEY = DBKeyValueProvider.COLUMN_KEY + "=? AND "
			+ DBKeyValueProvider.COLUMN_TYPE + "=?";
	private static final String WHERE_TYPE = DBKeyValueProvider.COLUMN_TYPE + "=?";

	private final ContentResolver resolver;
	private final Uri uri;

	public PreferencesDao(Context context, Uri uri) {
		this.resolver = context.getContentResolver();
		this.uri = uri;
	}

	public void putString(String key, String value, String type) {
		ContentValues values = new ContentValues();
		values.put(DBKeyValueProvider.COLUMN_KEY, key);
		values.put(DBKeyValueProvider.COLUMN_VALUE, value);
		values.put(DBKeyValueProvider.COLUMN_TYPE, type);
		// This is an insert, not an update; the provider table's conflict rule turns a repeated
		// key and type into a replacement.
		resolver.insert(uri, values);
	}

	public void put(String key, long value, String type) {
		putString(key, String.valueOf(value), type);
	}

	public void put(String key, int value, String type) {
		putString(key, String.valueOf(value), type);
	}

	public void put(String key, boolean value, String type) {
		putString(key, String.valueOf(value), type);
	}

	public void putInt(String key, int value, String type) {
		put(key, value, type);
	}

	public void putLong(String key, long value, String type) {
		put(key, value, type);
	}

	public void putBoolean(String key, boolean value, String type) {
		put(key, value, type);
	}

	/**
	 * Returns def when the provider gives no cursor, when no row matches, or when the stored value
	 * is null.
	 */
	public String get(String key, String type, String def) {
		Cursor c = resolver.query(uri, new String[] { DBKeyValueProvider.COLUMN_VALUE }, WHERE_KEY,
				new String[] { key, type }, null);
		if (c == null) {
			return def;
		}
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : def;
		} finally {
			c.close();
		}
	}

	public long get(String key, String type, long def) {
		try {
			// The default goes in as text, so a missing row parses back to def. Stored text such
			// as "abc", or a number outside long range, throws and also yields def.
			return Long.parseLong(get(key, type, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int get(String key, String type, int def) {
		try {
			return Integer.parseInt(get(key, type, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean get(String key, String type, boolean def) {
		// parseBoolean never throws. Any stored text other than "true" (case ignored) reads as
		// false, even when def is true; only a missing row gives def.
		return Boolean.parseBoolean(get(key, type, String.valueOf(def)));
	}

	public int getInt(String key, String type, int def) {
		return get(key, type, def);
	}

	public long getLong(String key, String type, long def) {
		return get(key, type, def);
	}

	public boolean getBoolean(String key, String type, boolean def) {
		return get(key, type, def);
	}

	public boolean contains(String key, String type) {
		Cursor c = resolver.query(uri, new String[] { DBKeyValueProvider.COLUMN_KEY }, WHERE_KEY,
				new String[] { key, type }, null);
		if (c == null) {
			return false;
		}
		try {
			// True when a row exists for the key and type, even if its value is null.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * @return each {key, value} of the type in the order stored, or null when there is none
	 */
	public ArrayList<String[]> getAll(String type) {
		// Sorted by _id, so rows come in insertion order. A replaced value is a new row and
		// therefore moves to the end.
		Cursor c = resolver.query(uri, new String[] { DBKeyValueProvider.COLUMN_KEY,
				DBKeyValueProvider.COLUMN_VALUE }, WHERE_TYPE, new String[] { type }, "_id");
		if (c == null) {
			return null;
		}
		ArrayList<String[]> all = new ArrayList<String[]>();
		try {
			while (c.moveToNext()) {
				all.add(new String[] { c.getString(0), c.getString(1) });
			}
		} finally {
			c.close();
		}
		// An empty type returns null, as a missing cursor does, so callers test for null rather
		// than size.
		return all.isEmpty() ? null : all;
	}

	public void clear(String type) {
		// Deletes every row of this type; rows of other types stay.
		resolver.delete(uri, WHERE_TYPE, new String[] { type });
	}

	public void clearGroup(String type) {
		clear(type);
	}
}
