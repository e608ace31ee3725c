/*
 * Passes the background position fixed at construction to selectItem, so each item needs its own
 * listener.
 */
package com.android.tataufo;

import android.view.View;

/**
 * A tap on a background selects it.
 */
class ThemeItemClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;
    private final int position;

    ThemeItemClickListener(ChangeChatBgActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectItem(this.position);
    }
}
