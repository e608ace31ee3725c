package com.android.tataufo;


import android.view.View;

/**
 * The title bar's back button.
 */
class BackClickListener4 implements View.OnClickListener {

    final AssocDetailActivity activity;

    BackClickListener4(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
