package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.telvara.model.Action;

/**
 * The free picture slot under the comment input opens the picture chooser (request 837).
 */
class AddMorePicClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    AddMorePicClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(Action.ACTION_MULTIPLE_PICK), 837);
    }
}
