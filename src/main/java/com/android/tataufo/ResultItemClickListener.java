/*
 * Opens the homepage activity, named by a class string, for the tapped search result. The row's
 * user id, avatar url and sex go along as extras.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.model.SearchTagResultItem;

/**
 * A found user opens that user's page.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchTagActivity activity;

    ResultItemClickListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a SearchTagResultItem is ignored, null included, so such taps start
        // nothing.
        if (!(item instanceof SearchTagResultItem)) {
            return;
        }
        SearchTagResultItem user = (SearchTagResultItem) item;
        Intent intent = new Intent();
        // The target is set by a class name string, so a renamed activity is only caught at run
        // time.
        intent.setClassName(this.activity, "com.android.tataufo.SearchHomepageActivity");
        intent.putExtra("his_id", user.getUserid());
        intent.putExtra("avatar_url", user.getAvatarurl());
        intent.putExtra("intent_user_sex", user.getSex());
        this.activity.startActivity(intent);
    }
}
