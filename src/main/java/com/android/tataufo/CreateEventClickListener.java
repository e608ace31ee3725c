/*
 * Opens CreateSigEventActivity from either of two association pages, sending that page's
 * associationId as "sigId" and waiting for the result under request code 302. Each constructor
 * fills exactly one activity field and leaves the other null, and onClick picks its branch from
 * which one is set.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.CreateSigEventActivity;

/**
 * The "create event" button of an association page: opens the event editor for this
 * association; the result reloads the news (request 302 on AssocDetailActivity and on
 * AssociationDetailActivity).
 */
class CreateEventClickListener implements View.OnClickListener {

    final AssocDetailActivity assocDetailActivity;
    final AssociationDetailActivity associationDetailActivity;

    CreateEventClickListener(AssocDetailActivity activity) {
        this.assocDetailActivity = activity;
        this.associationDetailActivity = null;
    }

    CreateEventClickListener(AssociationDetailActivity activity) {
        this.assocDetailActivity = null;
        this.associationDetailActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // A listener built for AssociationDetailActivity has this field null and takes the else
        // branch; the branches differ only in which activity starts the editor and receives its
        // result.
        if (this.assocDetailActivity != null) {
            Intent intent = new Intent(this.assocDetailActivity, CreateSigEventActivity.class);
            intent.putExtra("sigId", this.assocDetailActivity.associationId);
            this.assocDetailActivity.startActivityForResult(intent, 302);
        } else {
            Intent intent = new Intent(this.associationDetailActivity, CreateSigEventActivity.class);
            intent.putExtra("sigId", this.associationDetailActivity.associationId);
            this.associationDetailActivity.startActivityForResult(intent, 302);
        }
    }
}
