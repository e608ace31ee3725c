/*
 * Shows a confirm popup naming the association, anchored to the activity's titleView; only the
 * confirm button calls quitAssociation, while cancel runs an empty listener.
 */
package com.android.telvara;

import android.view.View;

import com.telvara.tatalib.util.DialogUtils;

/**
 * The quit button asks for confirmation, then leaves the association.
 */
class QuitClickListener implements View.OnClickListener {

    final AssociationQuitActivity activity;

    QuitClickListener(AssociationQuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener onConfirm = new View.OnClickListener() {
            public void onClick(View view) {
                QuitClickListener.this.activity.quitAssociation();
            }
        };
        View.OnClickListener onCancel = new View.OnClickListener() {
            public void onClick(View view) {
            }
        };
        // A null association name becomes an empty string, so the prompt reads "确定退出社团吗？" rather
        // than containing "null".
        String name = this.activity.assocName != null ? this.activity.assocName : "";
        // The current popup is passed in and the returned one is kept on the activity for the next
        // tap.
        this.activity.popup = DialogUtils.showConfirmPopup(this.activity, this.activity.popup,
                "确定退出社团" + name + "吗？", this.activity.titleView, false, onConfirm, onCancel);
    }
}
