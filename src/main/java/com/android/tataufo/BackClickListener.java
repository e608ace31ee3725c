package com.android.tataufo;

import android.app.Activity;
import android.view.View;

/**
 * A title bar's back button: does what the back key does on that screen.
 */
class BackClickListener implements View.OnClickListener {

    final Activity activity;

    BackClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    BackClickListener(MyHomepageEditActivity activity) {
        this.activity = activity;
    }

    BackClickListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    BackClickListener(TimelineAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
