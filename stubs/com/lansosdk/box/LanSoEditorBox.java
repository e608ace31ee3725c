// Stand-in for the LanSo video SDK's com.lansosdk.box.LanSoEditorBox: the SDK's log tag and the
// folder its drawing pads put temporary files in.
package com.lansosdk.box;

import java.io.File;

public class LanSoEditorBox {

    public static final String LOG_TAG = "LanSongSDK";

    private static String tempFileDir = null;

    public static void setTempFileDir(String dir) {
        tempFileDir = dir;
    }

    /**
     * The folder given to setTempFileDir, else lansongBox/ in the process's temp folder. Ends with
     * a separator.
     */
    public static String getTempFileDir() {
        String dir = tempFileDir;
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "lansongBox").getAbsolutePath();
        }
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        new File(dir).mkdirs();
        return dir;
    }
}
