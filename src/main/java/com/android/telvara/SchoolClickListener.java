package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.SearchSchoolActivity;

/**
 * Opens the school search; its pick comes back as request 1 ("school").
 */
class SchoolClickListener implements View.OnClickListener {

    final AddSchoolActivity activity;

    SchoolClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, SearchSchoolActivity.class), 1);
    }
}
