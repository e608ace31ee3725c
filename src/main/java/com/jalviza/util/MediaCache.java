/*
 * Hands lists between screens through static weak references, so a list survives only while some
 * other object holds it.
 */
package com.jalviza.util;

import com.jalviza.model.MediaItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MediaCache {
    private static WeakReference<ArrayList<MediaItem>> previewCache;
    private static WeakReference<ArrayList<MediaItem>> selectedCache;

    public static void setPreviewList(ArrayList<MediaItem> arrayList) {
        previewCache = new WeakReference<>(arrayList);
    }

    public static ArrayList<MediaItem> getPreviewList() {
        // Returns an empty list when nothing was ever stored, but null once the reference is
        // cleared or its list collected.
        return previewCache != null ? previewCache.get() : new ArrayList<>();
    }

    public static void setSelectedList(ArrayList<MediaItem> arrayList) {
        selectedCache = new WeakReference<>(arrayList);
    }

    public static ArrayList<MediaItem> getSelectedList() {
        return selectedCache != null ? selectedCache.get() : new ArrayList<>();
    }

    /**
     * Clears the references and resets both fields, so later gets return empty lists.
     */
    public static void clearCache() {
        if (previewCache != null) {
            previewCache.clear();
            previewCache = null;
        }
        if (selectedCache != null) {
            selectedCache.clear();
            selectedCache = null;
        }
    }
}
