/*
 * Opens the association detail screen for the second entry of the homepage's association list,
 * passing it under the "curAssociation" extra.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The second association row of the user's page opens that association.
 */
class ChatHomepageSecondAssocClickListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    ChatHomepageSecondAssocClickListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list needs at least two entries for a second row to exist; with null, zero or one
        // entry the tap does nothing.
        if (this.activity.associations == null || this.activity.associations.size() <= 1) {
            return;
        }
        Intent intent = new Intent(this.activity, AssocDetailActivity.class);
        intent.putExtra("curAssociation", this.activity.associations.get(1));
        this.activity.startActivity(intent);
    }
}
