/*
 * Saves one object per name as a Java-serialized file in the context's cache folder and reads it
 * back. Saving reports success as a boolean, while reading returns null for a missing file or any
 * failure, so a caller cannot tell an absent entry from an unreadable one.
 */
package com.android.tataufo.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 网络数据缓存: keeps a serializable answer in the app's cache folder under a name.
 */
public class HttpCacheUtil {
	public static boolean saveObjectToFile(Context context, String name, Object object) {
		ObjectOutputStream out = null;
		try {
			// An existing file of that name is overwritten, and the object and everything it
			// refers to must be serializable, or writeObject throws and false is returned.
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), name)));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static Object readObjFromFile(Context context, String name) {
		File file = new File(context.getCacheDir(), name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			// The caller must cast the result to the type that was saved under this name.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
