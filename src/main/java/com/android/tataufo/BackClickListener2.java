package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class BackClickListener2 implements View.OnClickListener {

    final AssociationDetailActivity activity;

    BackClickListener2(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
