/*
 * Gets the common-tags answer and re-enables the next-batch button whatever the outcome, but shows
 * the tags only under the rule below.
 */
package com.android.tataufo;

import android.view.View;

import com.android.telvara.BaseActivity;

import java.util.ArrayList;

/**
 * Shows a batch of common tags; without an answer the tags shown stay.
 */
class SearchTagCommonTagsCallback implements BaseActivity.RequestCallback<ArrayList<String>> {

    final SearchTagActivity activity;
    /**
     * When true, a non-null answer replaces the tags even if some are already shown.
     */
    private final boolean forceReload;

    SearchTagCommonTagsCallback(SearchTagActivity activity, boolean forceReload) {
        this.activity = activity;
        this.forceReload = forceReload;
    }

    @Override
    public void progressDate(ArrayList<String> result) {
        // These reset steps run on every answer, null included, so after a failed load the button
        // can be pressed again.
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.nextBatchButton.setClickable(true);
        this.activity.nextBatchButton.setTextColor(this.activity.getResources().getColor(R.color.telvara_blue));
        // The result shows when it is non-null and either forced or nothing is shown yet. For
        // example, forceReload false with tags already on screen keeps the old ones.
        if (result != null && (this.forceReload || this.activity.commonTags == null || this.activity.commonTags.isEmpty())) {
            this.activity.showCommonTags(result);
        }
    }
}
