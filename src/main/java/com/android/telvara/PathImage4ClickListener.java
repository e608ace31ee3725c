/*
 * Starts the image verification screen with path 2 for the fourth option under request 104, adding
 * the shared new-verification extras from PathImage1ClickListener.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * The fourth way: a photo of the campus card (request 104).
 */
class PathImage4ClickListener implements View.OnClickListener {

    final VerifyPathActivity activity;

    PathImage4ClickListener(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, VerifyByImageActivity.class);
        intent.putExtra("path", 2);
        PathImage1ClickListener.putVerifyExtras(this.activity, intent);
        this.activity.startActivityForResult(intent, 104);
    }
}
