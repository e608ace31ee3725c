package com.android.tataufo;

import com.app.proto.gallery.nano.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the gallery tab with the user's photos that the homepage answer brought (no gallery
 * request is named for another user's page); the grid and the title's progress are updated on the
 * UI thread.
 */
class SearchHomepageGalleryLoader implements Runnable {

    final SearchHomepageActivity activity;
    private final int position;
    private final String mode;

    SearchHomepageGalleryLoader(SearchHomepageActivity activity, int position, String mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void run() {
        final List<GalleryItem> items = new ArrayList<GalleryItem>();
        for (String path : new ArrayList<String>(this.activity.photoUrls)) {
            GalleryItem item = new GalleryItem();
            item.imagePath = path;
            items.add(item);
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.galleryItems.clear();
                activity.galleryItems.addAll(items);
                activity.photoGalleryAdapter.notifyDataSetChanged();
                activity.titleWidget.hideProgress();
                activity.galleryAddMore.setText("没有更多了");
            }
        });
    }
}
