/*
 * Click handler for the album option in the association edit screen's photo popup. It closes the
 * popup if one exists, then lets the activity start picking a photo.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "从相册选择" in the photo chooser.
 */
class AlbumListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    AlbumListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.pickPhoto();
    }
}
