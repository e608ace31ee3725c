/*
 * Opens the other user's avatar full size in ImagePagerActivity, as a one-item image array built
 * from imageHost and taPath, starting at position 0.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.tataufo.util.AppConfig;
import com.talsavan.telvara.activity.ImagePagerActivity;

import android.view.View;

/**
 * The avatar opens the full-size picture.
 */
class FriendHomepageAvatarClickListener implements View.OnClickListener {

    final FriendHomepageActivity activity;

    FriendHomepageAvatarClickListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ImagePagerActivity.class);
        // taPath is appended after a slash to the image host.
        intent.putExtra("com.telvara.IMAGES", new String[] { AppConfig.imageHost + "/" + this.activity.taPath });
        intent.putExtra("com.telvara.IMAGE_POSITION", 0);
        this.activity.startActivity(intent);
    }
}
