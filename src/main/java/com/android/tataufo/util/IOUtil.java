/*
 * Produces byte arrays either from a bitmap, compressed in memory as JPEG, or from a file, whose
 * reading is done by Util.
 */
package com.android.tataufo.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 字节读取
 */
public class IOUtil {
	/**
	 * JPEG bytes of the bitmap at the given quality (0-100).
	 */
	public static byte[] getBytesFromBitmap(Bitmap bitmap, int quality) {
		// A null bitmap yields null rather than an empty array.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static byte[] getBytesFromFile(File file) {
		return Util.getBytesFromFile(file);
	}
}
