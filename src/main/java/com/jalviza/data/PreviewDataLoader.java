/*
 * Reads the preview and selected lists that MediaCache holds and reports to a PreviewDataCallback
 * before loadPreviewData returns.
 */
package com.jalviza.data;

import com.jalviza.model.MediaItem;
import com.jalviza.util.MediaCache;

import java.util.ArrayList;

public class PreviewDataLoader {
    private ArrayList<MediaItem> previewList;
    private ArrayList<MediaItem> selectedList;

    public ArrayList<MediaItem> getPreviewList() {
        return this.previewList;
    }

    public ArrayList<MediaItem> getSelectedList() {
        return this.selectedList;
    }

    public void loadPreviewData(PreviewDataCallback previewDataCallback) {
        this.previewList = MediaCache.getPreviewList();
        ArrayList<MediaItem> selectedList = MediaCache.getSelectedList();
        // The selected list is copied, so toggles in the preview leave the cached list alone until
        // it is stored back; the preview list is used as the same object.
        this.selectedList = new ArrayList<>();
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
        // A null list, as from a cleared weak reference, is treated like an empty one.
        if (this.previewList == null || this.previewList.size() == 0) {
            previewDataCallback.onEmpty();
        } else {
            previewDataCallback.onDataLoaded(this.previewList, this.selectedList);
        }
    }
}
