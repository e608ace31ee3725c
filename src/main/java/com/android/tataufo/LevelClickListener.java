/*
 * Opens AssocLevelActivity for the association id, along with a flag that tells whether the
 * viewer's permission makes them an ordinary member.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the association's level and ranking.
 */
class LevelClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    LevelClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AssocLevelActivity.class);
        intent.putExtra("sigId", this.activity.associationId);
        int permission = this.activity.association.getPermission();
        // Permissions 0, 1 and 2 make is_normal_people false; any other value, for example 3 or
        // -1, makes it true.
        intent.putExtra("is_normal_people", !(permission == 0 || permission == 1 || permission == 2));
        this.activity.startActivity(intent);
    }
}
