package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.CreateMyNewsActivity;

/**
 * The newsfeed's "create news" button: opens the news editor; the result (request 500) reloads
 * the feed.
 */
class NewFatesCreateNewsClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    NewFatesCreateNewsClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, CreateMyNewsActivity.class), 500);
    }
}
