/*
 * Fills the friend homepage's photo list from a summary answer and redraws the grid; a null,
 * non-ok or photo-less answer leaves both the list and the grid untouched.
 */
package com.android.tataufo;

import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.telvara.BaseActivity;

/**
 * The user's photo summary came in: its photo paths, in slot order, fill the photo grid.
 */
class SummaryResponseListener implements BaseActivity.RequestCallback<Photos> {

    final FriendHomepageActivity activity;

    SummaryResponseListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Photos result) {
        if (result == null || !"ok".equals(result.getResult()) || result.getPhotos() == null) {
            return;
        }
        // The list is cleared only once the answer is valid; null photos and null paths are
        // skipped, so three photos with one missing path give two grid entries.
        this.activity.photoUrls.clear();
        for (Photo photo : result.getPhotos()) {
            if (photo != null && photo.getPhotourl() != null) {
                this.activity.photoUrls.add(photo.getPhotourl());
            }
        }
        this.activity.loadPhotoGrid();
    }
}
