/*
 * Applies the server's photo list to the edit page. On success it replaces photosURLs, rebuilds
 * solots with each photo's slot in the same order, resets bmp_flag to 0 and refreshes the images.
 * An error type shows the server's message, and a null reply is ignored.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.widget.Toast;

import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;

class PhotosRequestCallback implements BaseActivity.RequestCallback<Photos> {

    final SlefInfoEditActivity activity;

    PhotosRequestCallback(final SlefInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Photos ap) {
        Photo[] apt = null;
        if (ap != null) {
            if (ap.getErrtype() == 0) {
                // Cleared first, so the photosURLs.size() that AddPhotoChoiceListener later uses
                // for current_index reflects only this reply.
                activity.photosURLs.clear();
                apt = ap.getPhotos();
                for (int i = 0; i < apt.length; i++) {
                    activity.photosURLs.add(apt[i].getPhotourl());
                }
                activity.solots = new int[apt.length];
                for (int i = 0; i < apt.length; i++) {
                    activity.solots[i] = apt[i].getSlot();
                }
                activity.bmp_flag = 0;
                activity.refreshImages();
            } else {
                Toast.makeText(activity, ap.getErrinfo(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
