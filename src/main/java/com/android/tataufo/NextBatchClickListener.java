/*
 * Clicking the button asks the tag search screen for another batch of common tags by calling
 * loadCommonTags with true.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "换一批" loads other common tags.
 */
class NextBatchClickListener implements View.OnClickListener {

    final SearchTagActivity activity;

    NextBatchClickListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadCommonTags(true);
    }
}
