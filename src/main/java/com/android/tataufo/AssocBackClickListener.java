/*
 * Back button handler of the association edit screen. It goes through onBackPressed, so any back
 * handling the activity overrides still applies.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class AssocBackClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    AssocBackClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
