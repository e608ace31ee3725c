/*
 * Closes the chooser popup, if one was created, before the album pick starts, so the popup is not
 * left over the picker.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "从相册选择" in the photo chooser.
 */
class PickAlbumListener implements View.OnClickListener {

    final NameVerifyActivity activity;

    PickAlbumListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.pickPhotoFromAlbum();
    }
}
