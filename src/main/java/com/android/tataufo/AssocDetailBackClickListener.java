/*
 * Back button handler of the association detail screen. It uses onBackPressed, so the activity's
 * own back handling runs instead of a bare finish.
 */
package com.android.tataufo;


import android.view.View;

/**
 * The title bar's back button.
 */
class AssocDetailBackClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    AssocDetailBackClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
