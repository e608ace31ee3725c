/*
 * Replaces the shared static SDKDir.TMP_DIR, where extractAudio creates its temporary audio files.
 */
package com.lansosdk;

import com.lansosdk.videoeditor.SDKDir;

/**
 * 设置lansongsdk的主要临时目录.
 */
public class SdkTempDir extends SDKDir {

    public static void setTmpDir(String tmpDirPath) {
        SDKDir.TMP_DIR = tmpDirPath;
    }

}
