package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

/**
 * The gallery's filter (全部图片, 社区图片, 个人新鲜事图片): the choice is kept, so switching back to
 * the gallery tab restores it.
 */
class GallerySpinnerListener implements AdapterView.OnItemSelectedListener {

    final HisHomepageEditActivity activity;

    GallerySpinnerListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.spinnerSelection = position;
        this.activity.galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
