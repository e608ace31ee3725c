/*
 * Starts the email verification screen for the third option under request 103. Unlike the image
 * options, it sends no path extra, only the shared new-verification extras.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.VerifyByEmailActivity;

import android.view.View;

/**
 * The third way: the school mail address (request 103).
 */
class PathImage3ClickListener implements View.OnClickListener {

    final VerifyPathActivity activity;

    PathImage3ClickListener(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, VerifyByEmailActivity.class);
        PathImage1ClickListener.putVerifyExtras(this.activity, intent);
        this.activity.startActivityForResult(intent, 103);
    }
}
