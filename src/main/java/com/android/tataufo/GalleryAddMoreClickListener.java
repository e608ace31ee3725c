package com.android.tataufo;

import android.view.View;

/**
 * "加载更多" under the gallery: loads the next page.
 */
class GalleryAddMoreClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    GalleryAddMoreClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onLoadMore();
    }
}
