package com.android.tataufo;

import android.view.View;

/**
 * The info / timeline / gallery tabs of the chat homepage (the bar and its copy in the list
 * header share the view ids) switch the page to that mode.
 */
class ChatHomepageTabClickListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    ChatHomepageTabClickListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info) {
            this.activity.switchMode(0);
        } else if (id == R.id.timeline) {
            this.activity.switchMode(1);
        } else if (id == R.id.gallery) {
            this.activity.switchMode(2);
        }
    }
}
