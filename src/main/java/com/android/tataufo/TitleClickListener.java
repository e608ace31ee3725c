package com.android.tataufo;


import android.view.View;

/**
 * A tap on the title bar scrolls the page back to its top.
 */
class TitleClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    TitleClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.listView.setSelection(0);
    }
}
