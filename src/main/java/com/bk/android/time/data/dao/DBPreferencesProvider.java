/*
 * Serves a key-value table through a content provider that accepts exactly one URI. It also hands
 * out a lazily created PreferencesDao built on that URI. The static matcher maps the single
 * authority plus path "rw" to code 0. Each of the four CRUD overrides throws
 * IllegalArgumentException for any other URI; otherwise it delegates to DBKeyValueProvider, which
 * works on the table and database named by the two getters.
 */
package com.bk.android.time.data.dao;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.bk.android.app.BaseApp;
import com.bk.android.dao.DBKeyValueProvider;
import com.bk.android.dao.PreferencesDao;

public class DBPreferencesProvider extends DBKeyValueProvider {
    /**
     * Shared DAO created by getStore on first use. It stays null until the first call.
     */
    private static PreferencesDao store = null;

    /**
     * The authority and path here must match the ones registered in the matcher below. If they did
     * not, every call using this URI would fail the match and throw.
     */
    public static final Uri contentUri = Uri.parse("content://com.didizq.UserDataProvider/rw");

    /**
     * Starts from NO_MATCH, so match returns -1 for any URI not added in the static block.
     */
    private static final UriMatcher uriMatcher


            = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.didizq.UserDataProvider", "rw",
                0);
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot each build a
     * PreferencesDao. Later calls return the same instance, built with the application instance
     * and contentUri.
     */
    public static synchronized PreferencesDao getStore() {
        if (store == null) {
            store = new PreferencesDao(BaseApp.getInstance(), contentUri);
        }
        return store;
    }

    @Override
    protected String getTableName() {
        return "KeyValueTable";
    }

    @Override
    protected String getDatabaseName() {
        return "KeyValueDB";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // match gives 0 only for the registered authority with the exact path "rw". A URI with an
        // extra segment, such as ".../rw/1", gives NO_MATCH and is rejected.
        int type = uriMatcher.match(uri);
        if (type != 0) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        int type = uriMatcher.match(uri);
        if (type != 0) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        return super.insert(uri, contentvalues);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = uriMatcher.match(uri);
        if (type != 0) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection,
                      String[] selectionArgs) {
        int type = uriMatcher.match(uri);
        if (type != 0) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        return super.update(uri, contentvalues, selection, selectionArgs);
    }

}
