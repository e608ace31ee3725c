package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A tag of the association opens the tag search with that tag.
 */
class AssocDetailTagClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    AssocDetailTagClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SearchTagActivity.class);
        intent.putExtra("search_tag", ((TextView) v).getText().toString());
        this.activity.startActivity(intent);
    }
}
