/*
 * Gives each MemberItem row of the level list a long-press menu with a single remove entry.
 * Picking it calls the activity's handleMemberAction with that item and ACTION_REMOVE, which
 * leaves the actual removal to the activity. Rows of any other type are not consumed.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * For admins: a long press on a ranked member offers to remove the member from the
 * association.
 */
class MemberLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * Action code passed to handleMemberAction to ask for the member's removal.
     */
    static final int ACTION_REMOVE = 1;

    final AssocLevelActivity activity;

    MemberLongClickListener(AssocLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other row returns false, so the press stays unconsumed and no menu opens.
        if (!(item instanceof AssocLevelActivity.MemberItem)) {
            return false;
        }
        final AssocLevelActivity.MemberItem contact = (AssocLevelActivity.MemberItem) item;
        new AlertDialog.Builder(this.activity)
                .setTitle(contact.member.name)
                .setItems(new String[] { "移出社团" }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MemberLongClickListener.this.activity.handleMemberAction(contact, ACTION_REMOVE);
                    }
                })
                .show();
        // true consumes the long press once the dialog is shown.
        return true;
    }
}
