package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A tag on the match homepage opens the tag search with that tag.
 */
class HisHomepageTagClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;
    private final String tag;

    HisHomepageTagClickListener(HisHomepageEditActivity activity, TextView tagView) {
        this.activity = activity;
        this.tag = tagView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SearchTagActivity.class);
        intent.putExtra("search_tag", this.tag);
        this.activity.startActivity(intent);
    }
}
