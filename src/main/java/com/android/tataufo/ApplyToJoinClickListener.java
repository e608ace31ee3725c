package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The join button: a non-member (permission -1, 6 or 7) opens the join form; its result
 * (request 303) marks the application as pending.
 */
class ApplyToJoinClickListener implements View.OnClickListener {

    final AssociationDetailActivity activity;

    ApplyToJoinClickListener(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int permission = this.activity.association.getPermission();
        if (permission != -1 && permission != 6 && permission != 7) {
            return;
        }
        Intent intent = new Intent(this.activity, ApplyToJoinActivity.class);
        intent.putExtra("associationId", this.activity.associationId);
        this.activity.startActivityForResult(intent, 303);
    }
}
