/*
 * Closes the chat homepage by finishing its activity when the title bar's back button is tapped.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class ChatHomepageBackListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    ChatHomepageBackListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
