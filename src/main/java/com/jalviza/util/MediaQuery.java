/*
 * Queries the external MediaStore for images and for videos and turns each usable row into a
 * MediaItem: photos get type 100, and videos get type 101 plus their duration. Each method builds
 * its own list, returns an empty list when the resolver gives no cursor, and closes the cursor
 * after reading.
 */
package com.jalviza.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalviza.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the device's MediaStore. Both lists come newest first (date_modified desc); rows without a
 * path or with size 0, and videos with duration 0, are skipped.
 */
public class MediaQuery {

    public static ArrayList<MediaItem> queryImages(Context context) {
        ArrayList<MediaItem> images = new ArrayList<>();
        // Only JPEG, PNG and GIF rows match; the three placeholders are bound in order to these
        // MIME types.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/gif"},
                "date_modified desc");
        if (cursor == null) {
            return images;
        }
        while (cursor.moveToNext()) {
            // DATA holds the file system path that becomes the item's File.
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // MediaStore keeps date_modified in seconds since the epoch, and the value is passed
            // on unchanged.
            long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            if (!TextUtils.isEmpty(path) && size != 0) {
                images.add(new MediaItem(new File(path), 100, mimeType, time));
            }
        }
        cursor.close();
        return images;
    }

    public static ArrayList<MediaItem> queryVideos(Context context) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        // Only MP4 videos are listed.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "mime_type=?", new String[]{"video/mp4"}, "date_modified desc");
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            // The duration is in milliseconds, as MediaStore keeps it.
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            if (!TextUtils.isEmpty(path) && size != 0 && duration != 0) {
                videos.add(new MediaItem(new File(path), 101, mimeType, time, duration));
            }
        }
        cursor.close();
        return videos;
    }
}
