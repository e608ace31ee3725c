package com.android.tataufo;

import android.view.View;

/**
 * A tap on the title bar scrolls the list back to its top.
 */
class BBSSectionTitleClickListener implements View.OnClickListener {

    final BBSSectionActivity2 activity;

    BBSSectionTitleClickListener(BBSSectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.listView.setSelection(0);
    }
}
