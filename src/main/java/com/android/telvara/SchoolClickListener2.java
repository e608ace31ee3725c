package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.SearchSchoolActivity;

import android.view.View;

/**
 * Opens the school search; the school comes back as request 100 ("school").
 */
class SchoolClickListener2 implements View.OnClickListener {

    final VerifyPathActivity activity;

    SchoolClickListener2(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, SearchSchoolActivity.class), 100);
    }
}
