// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.SDKFileUtils: makes a new, empty
// file with a time-based name in a folder.
package com.lansosdk.videoeditor;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SDKFileUtils {

    private static int counter = 0;

    /**
     * Creates dir if needed and a new empty file in it ending with suffix, e.g. ".aac"; returns its
     * path, or null when it cannot be made.
     */
    public static synchronized String createFile(String dir, String suffix) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            File f;
            do {
                counter++;
                f = new File(folder, System.currentTimeMillis() + "_" + counter + (suffix == null ? "" : suffix));
            } while (!f.createNewFile());
            return f.getAbsolutePath();
        } catch (IOException e) {
            Log.e("SDKFileUtils", "cannot create a file in " + dir + ": " + e);
            return null;
        }
    }
}
