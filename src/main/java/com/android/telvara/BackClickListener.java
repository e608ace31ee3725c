package com.android.telvara;

import android.app.Activity;
import android.view.View;

/**
 * A title bar's back button: does what the back key does on that screen (AddSchoolActivity
 * returns the edited school, DiscussionDetailActivity2 closes its panels first,
 * PostDiscussionActivity2 asks before dropping a draft).
 */
class BackClickListener implements View.OnClickListener {

    final Activity activity;

    BackClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    BackClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    BackClickListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
