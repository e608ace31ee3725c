/*
 * Encodes the bitmap as JPEG at the given quality (0 to 100, lower gives fewer bytes) into an
 * in-memory byte array for upload.
 */
package com.android.tataufo.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap as JPEG bytes, for uploading.
 */
public class BitmapCompressor {

    public static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
