package com.android.tataufo;

import android.view.View;

/**
 * A tap on the result list's footer ("failed, tap to load again" / "more") searches the current
 * tag again, which appends the next results.
 */
class RetryClickListener implements View.OnClickListener {

    final SearchTagActivity.FooterHolder footer;

    RetryClickListener(SearchTagActivity.FooterHolder footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        SearchTagActivity activity = (SearchTagActivity) v.getContext();
        if (!activity.allLoaded) {
            activity.search(activity.getCurrentTag());
        }
    }
}
