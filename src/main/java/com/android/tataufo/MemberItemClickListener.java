package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.AssociationMember;

/**
 * A tap on a member row: on the member list it opens the member's page, on the admin picker it
 * makes that member an admin. Header rows (userid -1) do nothing.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final AssMemDetailsActivity memberActivity;
    final ChooseFromNormalActivity chooseActivity;

    MemberItemClickListener(AssMemDetailsActivity activity) {
        this.memberActivity = activity;
        this.chooseActivity = null;
    }

    MemberItemClickListener(ChooseFromNormalActivity activity) {
        this.memberActivity = null;
        this.chooseActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof AssociationMember) || ((AssociationMember) item).getUserid() == -1) {
            return;
        }
        if (this.memberActivity != null) {
            this.memberActivity.showMemberDetail((AssociationMember) item);
        } else {
            this.chooseActivity.addAdminMember((AssociationMember) item);
        }
    }
}
