/*
 * Registered under MediaStore's authority, it answers ContentResolver calls from an in-memory
 * SQLite table. add inserts a row holding a file's absolute path. query either runs the caller's
 * own selection or, for an item Uri ending in a numeric id, selects that one row. openFile reads
 * the _data path of that row and opens the file read-only. delete and update change nothing and
 * return 0.
 */
package com.velvovio.santacam;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone's media store under Robolectric: image rows with their file paths in
 * _data, queried with the caller's selection, and their files opened for reading.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    public static MediaProvider register() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a photo as the camera app does, and returns its content Uri. */
    public Uri add(File photo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) gives a database held only in memory, so rows live as long as this provider
        // instance and nothing carries over between tests.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER,"
                + " mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (isItem(uri)) {
            // For example, .../images/media/7 becomes "_id=7". The caller's selection is dropped,
            // though its args are still passed through.
            selection = "_id=" + ContentUris.parseId(uri);
        }
        return mDb.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[] { "_data" }, null, null, null)) {
            // A Uri whose id has no row is reported as a missing file rather than a null
            // descriptor.
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private static boolean isItem(Uri uri) {
        // The collection Uri ends in "media" and is not an item, so it keeps the caller's
        // selection.
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
