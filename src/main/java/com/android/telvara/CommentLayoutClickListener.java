package com.android.telvara;

import android.view.View;

import com.android.tataufo.util.UserSession;

/**
 * The comment count: starts a comment on the item itself (not a reply) with the keyboard up.
 */
class CommentLayoutClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    CommentLayoutClickListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateInputHint(UserSession.getInvalidUserId(), null, true);
        this.activity.inputKeyboard.requestInput();
    }
}
