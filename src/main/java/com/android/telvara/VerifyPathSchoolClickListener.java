package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.SearchSchoolActivity;

import android.view.View;

/**
 * Opens the school search; the school comes back as request 100 ("school").
 */
class VerifyPathSchoolClickListener implements View.OnClickListener {

    final VerifyPathActivity activity;

    VerifyPathSchoolClickListener(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, SearchSchoolActivity.class), 100);
    }
}
