package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button (asks before dropping changed tags).
 */
class EditTagBackClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagBackClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
