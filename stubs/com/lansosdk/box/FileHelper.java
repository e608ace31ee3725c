// Stand-in for the LanSo video SDK's com.lansosdk.box.FileHelper: names new files in the
// drawing pads' temp folder (LanSoEditorBox.getTempFileDir) and checks or deletes files.
package com.lansosdk.box;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FileHelper {

    private static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * A new, not yet existing path in dir, e.g. dir/1500000000000_1.mp4.
     */
    public static String createFilePath(String dir, String suffix) {
        File folder = new File(dir);
        folder.mkdirs();
        if (suffix == null) {
            suffix = "";
        }
        File f;
        do {
            f = new File(folder, System.currentTimeMillis() + "_" + counter.incrementAndGet() + suffix);
        } while (f.exists());
        return f.getAbsolutePath();
    }

    public static String createFilePath() {
        return createFilePath(LanSoEditorBox.getTempFileDir(), ".mp4");
    }

    /**
     * A temp path whose suffix is the given extension, e.g. "aac" gives a .aac path.
     */
    public static String createTempPath(String extension) {
        String suffix = "";
        if (extension != null && extension.length() > 0) {
            suffix = extension.startsWith(".") ? extension : "." + extension;
        }
        return createFilePath(LanSoEditorBox.getTempFileDir(), suffix);
    }

    public static String createTempAudioPath() {
        return createFilePath(LanSoEditorBox.getTempFileDir(), ".m4a");
    }

    public static String createTempVideoPath() {
        return createFilePath(LanSoEditorBox.getTempFileDir(), ".mp4");
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.delete();
    }
}
