package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the school search; the school comes back as request 1 ("school").
 */
class SelectSchoolClickListener implements View.OnClickListener {

    final NewRegistSchoolActivity activity;

    SelectSchoolClickListener(NewRegistSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, SearchSchoolActivity.class), 1);
    }
}
