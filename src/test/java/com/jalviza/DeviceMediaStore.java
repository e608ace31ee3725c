/*
 * Keeps inserted rows in two in-memory lists, one for videos and one for everything else, and
 * picks the list from the Uri path. query ignores the selection text and the projection. It
 * filters only on the mime types in selectionArgs, optionally sorts newest first, and copies a
 * fixed set of five columns into a MatrixCursor. insert stores a copy and returns the Uri with the
 * new row count appended, while getType, delete and update change nothing.
 */
package com.jalviza;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's MediaStore for the tests: images and videos inserted by the test, answered to
 * queries on their content Uri with the mime-type selection and the date order the picker asks for.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Every cursor gets these five columns in this order whatever projection is passed; a column
     * missing from a row comes out as null.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};

    private final List<ContentValues> images = new ArrayList<>();
    private final List<ContentValues> videos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        // Any Uri whose path lacks "/video/", unrelated ones included, goes to the image list.
        return uri.getPath().contains("/video/") ? videos : images;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : table(uri)) {
            // With null selectionArgs every row passes; otherwise a row must have a mime type
            // equal to one of the args, so args {image/jpeg, image/png} drop an application/pdf
            // row.
            if (selectionArgs == null || Arrays.asList(selectionArgs).contains(row.getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
                rows.add(row);
            }
        }
        // Only an order that starts with this exact lowercase text is sorted; any other order
        // keeps insertion order.
        if (sortOrder != null && sortOrder.startsWith("date_modified desc")) {
            Collections.sort(rows, new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    // Comparing b to a gives descending order, so dates 100, 300, 200 come out as
                    // 300, 200, 100; every row needs a date here because getAsLong returns null
                    // for a missing one.
                    return Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED), a.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : rows) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = row.get(COLUMNS[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is stored, so later changes to the caller's ContentValues never reach the table.
        table(uri).add(new ContentValues(values));
        // The appended id is the list size after the insert, which is 1 for the first row of each
        // kind.
        return Uri.withAppendedPath(uri, String.valueOf(table(uri).size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
