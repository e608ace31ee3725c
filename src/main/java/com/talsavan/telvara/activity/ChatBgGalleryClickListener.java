package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.tatalib.util.ImagePicker;

/**
 * Picks the new background from the album (one photo, answered with request code 504).
 */
class ChatBgGalleryClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgGalleryClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImagePicker.openAlbum(this.activity);
    }
}
