// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.MediaInfo: the facts of a media file
// (video size as stored, rotation, duration in seconds, codecs), read like BoxMediaInfo with
// Android's MediaExtractor and MediaMetadataRetriever.
package com.lansosdk.videoeditor;

import android.util.Log;

import com.lansosdk.box.BoxMediaInfo;

import java.io.File;

public class MediaInfo extends BoxMediaInfo {

    public MediaInfo(String path) {
        super(path, true);
    }

    public MediaInfo(String path, boolean logInfo) {
        super(path, logInfo);
    }

    /**
     * True when path is a readable, non-empty file; the reason is logged otherwise.
     */
    public static boolean checkFile(String path) {
        if (path == null) {
            Log.e("MediaInfo", "file path is null");
            return false;
        }
        File f = new File(path);
        if (!f.isFile() || !f.canRead()) {
            Log.e("MediaInfo", "file not found or not readable: " + path);
            return false;
        }
        if (f.length() == 0) {
            Log.e("MediaInfo", "file is empty: " + path);
            return false;
        }
        return true;
    }
}
