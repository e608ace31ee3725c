/*
 * Click handler for one theme cell, bound to that cell's position when it is created.
 */
package com.talsavan.telvara.activity;

import android.view.View;

/**
 * A tap on a theme selects it.
 */
class ChatThemeItemClickListener implements View.OnClickListener {

    final ChangeChatThemeActivity activity;
    /**
     * The position is fixed at construction, so the listener must be made again if the list order
     * changes.
     */
    private final int position;

    ChatThemeItemClickListener(ChangeChatThemeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectItem(this.position);
    }
}
