package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.AssociationMember;

/**
 * A tap on a member of the read-only list opens the member's page; header rows (userid -1) do
 * nothing.
 */
class VisitMemberClickListener implements AdapterView.OnItemClickListener {

    final AssMemDetailsActivity activity;

    VisitMemberClickListener(AssMemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AssociationMember && ((AssociationMember) item).getUserid() != -1) {
            this.activity.showMemberDetail((AssociationMember) item);
        }
    }
}
