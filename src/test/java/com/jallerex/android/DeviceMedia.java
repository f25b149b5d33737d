/*
 * Answers media-store queries from two static path lists that tests clear and refill before
 * registering the provider. A URI path containing "/video/" selects the video list and any other
 * path selects the image list. Only query returns data: insert and getType return null, and delete
 * and update report zero rows.
 */
package com.jallerex.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media store as the pickers query it: image and video rows with their file paths. */
public class DeviceMedia extends ContentProvider {
    /**
     * Static, so every provider instance and every test share the same lists until a test clears
     * them.
     */
    static final List<String> images = new ArrayList<>(), videos = new ArrayList<>();

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> paths = uri.getPath().contains("/video/") ? videos : images;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < paths.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // Fills only the DATA column, with the file path, and the "_id" column, with the
                // list index. Every other projected column is null. For example, projection {_id,
                // DATA} over two images gives rows {0, path0} and {1, path1}. A null projection
                // would fail at projection.length.
                row[c] = projection[c].equals(MediaStore.MediaColumns.DATA) ? paths.get(i) : projection[c].equals("_id") ? (Object) i : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
