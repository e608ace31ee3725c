package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The description of an open association is edited on its own screen (request 94,
 * "description").
 */
class IntroClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    IntroClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AssociationDescriptionActivity.class);
        intent.putExtra("curAssociation", this.activity.association);
        this.activity.startActivityForResult(intent, 94);
    }
}
