/*
 * Receives the three stages of a MediaLoader scan: items, then folders, then the end of the scan.
 */
package com.jalviza.data;

import com.jalviza.model.MediaFolder;
import com.jalviza.model.MediaItem;

import java.util.ArrayList;

public interface MediaScanCallback {
    void onMediaLoaded(int status, ArrayList<MediaItem> images);

    void onFolderLoaded(int status, ArrayList<MediaFolder> folders);

    void onScanFinished();
}
