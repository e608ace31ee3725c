/*
 * Asks EditTagActivity for another batch of common tags by calling loadCommonTags on each tap.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "换一批": loads other common tags.
 */
class EditTagNextBatchClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagNextBatchClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadCommonTags();
    }
}
