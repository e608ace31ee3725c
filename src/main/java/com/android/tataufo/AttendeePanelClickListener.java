/*
 * Opens the association's member list screen with the association's name and id, and says whether
 * the current user lacks admin rights.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The member avatars panel opens the member list; admins (permissions 0-2) get the managed list.
 */
class AttendeePanelClickListener implements View.OnClickListener {

    final AssociationDetailActivity activity;

    AttendeePanelClickListener(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AssMemDetailsActivity.class);
        // association must already be loaded, since its name is read here.
        intent.putExtra("sigName", this.activity.association.getName());
        intent.putExtra("associationId", this.activity.associationId);
        // The extra is the negation of hasAdminPermission: true means an ordinary member.
        intent.putExtra("isnormalPeple", !this.activity.hasAdminPermission());
        this.activity.startActivity(intent);
    }
}
