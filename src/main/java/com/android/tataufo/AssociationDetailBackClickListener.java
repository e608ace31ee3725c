/*
 * Routes the association detail screen's back button to the activity's own back handling, so it
 * behaves like the back key.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class AssociationDetailBackClickListener implements View.OnClickListener {

    final AssociationDetailActivity activity;

    AssociationDetailBackClickListener(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
