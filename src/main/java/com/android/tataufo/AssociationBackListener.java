/*
 * Back button handler of the user's association list. It finishes the screen directly rather than
 * going through onBackPressed.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class AssociationBackListener implements View.OnClickListener {

    final MyAssociationActivity activity;

    AssociationBackListener(MyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
