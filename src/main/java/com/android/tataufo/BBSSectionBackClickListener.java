package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button; the caller gets the forum name back (result 1091).
 */
class BBSSectionBackClickListener implements View.OnClickListener {

    final BBSSectionActivity2 activity;

    BBSSectionBackClickListener(BBSSectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.returnForumResult();
    }
}
