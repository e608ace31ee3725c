/*
 * Handles a long press on a row of the activity's member list. Only an AssociationMember whose
 * user id is not -1 gets a one-item dialog titled with the username. Choosing that item hands the
 * member to the activity's showMemberDetail; every other row falls through unconsumed.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.AssociationMember;

/**
 * A long press on a member row of the managed list offers the member's page.
 */
class MemberItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final AssMemDetailsActivity activity;

    MemberItemLongClickListener(AssMemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Returning false leaves the press unconsumed, so rows of another type, or a member with
        // user id -1, get no menu.
        if (!(item instanceof AssociationMember) || ((AssociationMember) item).getUserid() == -1) {
            return false;
        }
        final AssociationMember member = (AssociationMember) item;
        new AlertDialog.Builder(this.activity)
                .setTitle(member.getUsername())
                .setItems(new String[] { "查看资料" }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MemberItemLongClickListener.this.activity.showMemberDetail(member);
                    }
                })
                .show();
        // true marks the long press as consumed, so no other long-click handling runs for this
        // row.
        return true;
    }
}
