/*
 * A "more" menu shared by two association detail screens. Each constructor keeps the generic
 * activity, used for dialogs and intents, plus exactly one typed reference, from which the
 * association is read at click time. A tap builds the menu from the user's permission and shows it
 * in a dialog. open() then maps the chosen label back to a screen by comparing the text.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.telvara.AssociationQuitActivity;
import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * The title bar's "more" button on an association page: management (ModifyAssociationActivity,
 * which leads on to setting admins) for its admins (permissions 0-2), quitting for members
 * (1-4), withdrawing a pending application (5). Quitting comes back as request 304.
 */
class AssocMoreClickListener implements View.OnClickListener {

    /**
     * The quit screen is started from this activity, so its result (304) goes back to whichever
     * detail screen created the listener.
     */
    final Activity activity;
    final AssocDetailActivity assocDetailActivity;
    final AssociationDetailActivity associationDetailActivity;

    AssocMoreClickListener(AssocDetailActivity activity) {
        this.activity = activity;
        this.assocDetailActivity = activity;
        this.associationDetailActivity = null;
    }

    AssocMoreClickListener(AssociationDetailActivity activity) {
        this.activity = activity;
        this.assocDetailActivity = null;
        this.associationDetailActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of the two typed fields is non-null, depending on which constructor was
        // used.
        final Association association = this.assocDetailActivity != null
                ? this.assocDetailActivity.association : this.associationDetailActivity.association;
        // Until the association has loaded, the tap does nothing.
        if (association == null) {
            return;
        }
        int permission = association.getPermission();
        final ArrayList<String> items = new ArrayList<String>();
        // Permissions 1 and 2 fall in both this check and the quit range, so they get two items.
        // Permission 0 gets only management, and 3 and 4 get only quitting.
        if (permission == 0 || permission == 1 || permission == 2) {
            items.add("社团管理");
        }
        if (permission >= 1 && permission <= 4) {
            items.add("退出社团");
        }
        if (permission == 5) {
            items.add("取消申请");
        }
        // Any other permission, such as -1 or 6, gets no menu.
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this.activity)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog index is mapped back through the same list, so each label
                        // stays matched to its action.
                        open(items.get(which), association);
                    }
                })
                .show();
    }

    /**
     * Any label other than the first two falls to the last branch, which with this menu can only
     * be the withdrawal item.
     */
    final void open(String item, Association association) {
        if ("社团管理".equals(item)) {
            Intent intent = new Intent(this.activity, ModifyAssociationActivity.class);
            intent.putExtra("curAssociation", association);
            this.activity.startActivity(intent);
        } else if ("退出社团".equals(item)) {
            Intent intent = new Intent(this.activity, AssociationQuitActivity.class);
            intent.putExtra("assoc_id", association.getId());
            intent.putExtra("assoc_name", association.getName());
            // Only quitting asks for a result; the other two screens are started without one.
            this.activity.startActivityForResult(intent, 304);
        } else {
            Intent intent = new Intent(this.activity, AssociationCancelRequest.class);
            intent.putExtra("associationId", association.getId());
            this.activity.startActivity(intent);
        }
    }
}
