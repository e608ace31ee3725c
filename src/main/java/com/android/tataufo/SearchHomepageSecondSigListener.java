/*
 * Starts AssocDetailActivity with the activity's association at index 1.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The second association row opens that association.
 */
class SearchHomepageSecondSigListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageSecondSigListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // At least two associations are needed. A null list or a list of size 1 makes the click do
        // nothing, which avoids get(1) going out of range.
        if (this.activity.associations == null || this.activity.associations.size() <= 1) {
            return;
        }
        Intent intent = new Intent(this.activity, AssocDetailActivity.class);
        intent.putExtra("curAssociation", this.activity.associations.get(1));
        this.activity.startActivity(intent);
    }
}
