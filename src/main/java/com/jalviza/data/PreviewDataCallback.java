/*
 * Reports whether the preview list held in MediaCache has items or is empty.
 */
package com.jalviza.data;

import com.jalviza.model.MediaItem;

import java.util.ArrayList;

public interface PreviewDataCallback {
    void onDataLoaded(ArrayList<MediaItem> previewList, ArrayList<MediaItem> selectedList);

    void onEmpty();
}
