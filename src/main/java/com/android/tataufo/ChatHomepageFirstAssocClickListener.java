/*
 * Opens the association detail screen for the first entry of the homepage's association list,
 * passing that entry under the "curAssociation" extra.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The first association row of the user's page opens that association.
 */
class ChatHomepageFirstAssocClickListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    ChatHomepageFirstAssocClickListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null or empty list has no first row to open, so the tap does nothing.
        if (this.activity.associations == null || this.activity.associations.size() <= 0) {
            return;
        }
        Intent intent = new Intent(this.activity, AssocDetailActivity.class);
        intent.putExtra("curAssociation", this.activity.associations.get(0));
        this.activity.startActivity(intent);
    }
}
