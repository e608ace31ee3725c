// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.SDKDir: the folder the SDK's
// editor commands put temporary files in (lansongBox/ in the process's temp folder until set).
package com.lansosdk.videoeditor;

import java.io.File;

public class SDKDir {

    public static String TMP_DIR = new File(System.getProperty("java.io.tmpdir"), "lansongBox").getAbsolutePath() + File.separator;
}
