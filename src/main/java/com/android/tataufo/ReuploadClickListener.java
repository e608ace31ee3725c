package com.android.tataufo;

import android.view.View;

/**
 * A tap on the cover offers a new picture.
 */
class ReuploadClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    ReuploadClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showPhotoChooser();
    }
}
