package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.telvara.widget.MyCustomTitleViewWidget;

/**
 * The title bar's share button offers the thread's title (and its first picture's address) to
 * the apps that share text.
 */
class ShareListener implements MyCustomTitleViewWidget.OnRightClickListener {

    final DiscussionDetailActivity2 activity;

    ShareListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.discussion == null) {
            return;
        }
        String image = this.activity.getFirstImageUrl();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.activity.discussion.title + (image != null ? " " + image : ""));
        this.activity.startActivity(Intent.createChooser(intent, this.activity.titleText));
    }
}
