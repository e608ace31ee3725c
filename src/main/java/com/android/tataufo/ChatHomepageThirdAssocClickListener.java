/*
 * Opens the association detail screen for the third entry of the homepage's association list,
 * passing it under the "curAssociation" extra.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The third association row of the user's page opens that association.
 */
class ChatHomepageThirdAssocClickListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    ChatHomepageThirdAssocClickListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list needs at least three entries for a third row to exist; with null or fewer
        // entries the tap does nothing.
        if (this.activity.associations == null || this.activity.associations.size() <= 2) {
            return;
        }
        Intent intent = new Intent(this.activity, AssocDetailActivity.class);
        intent.putExtra("curAssociation", this.activity.associations.get(2));
        this.activity.startActivity(intent);
    }
}
