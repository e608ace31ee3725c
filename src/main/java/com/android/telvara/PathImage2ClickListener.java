/*
 * Starts the image verification screen with path 3 for the second option, adds the shared
 * new-verification extras when present, and awaits the result under request 102.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * The second way: a photo of the admission letter (request 102).
 */
class PathImage2ClickListener implements View.OnClickListener {

    final VerifyPathActivity activity;

    PathImage2ClickListener(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, VerifyByImageActivity.class);
        intent.putExtra("path", 3);
        PathImage1ClickListener.putVerifyExtras(this.activity, intent);
        this.activity.startActivityForResult(intent, 102);
    }
}
