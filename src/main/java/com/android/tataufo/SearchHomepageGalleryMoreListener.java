/*
 * Calls loadPage with a null mode and the currently selected gallery filter position as its second
 * argument.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "加载更多" under the gallery loads its next page.
 */
class SearchHomepageGalleryMoreListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageGalleryMoreListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadPage(null, this.activity.galleryPosition);
    }
}
