package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.CreateMyNewsActivity;

/**
 * The "create news" button: opens the news editor. On the newsfeed the result (request 500)
 * reloads the feed; on an association page it carries the association id and the result
 * (request 301) reloads the association's news.
 */
class CreateNewsClickListener implements View.OnClickListener {

    final NewFatesActivity fatesActivity;
    final AssocDetailActivity assocDetailActivity;
    final AssociationDetailActivity associationDetailActivity;

    CreateNewsClickListener(NewFatesActivity activity) {
        this.fatesActivity = activity;
        this.assocDetailActivity = null;
        this.associationDetailActivity = null;
    }

    CreateNewsClickListener(AssocDetailActivity activity) {
        this.fatesActivity = null;
        this.assocDetailActivity = activity;
        this.associationDetailActivity = null;
    }

    CreateNewsClickListener(AssociationDetailActivity activity) {
        this.fatesActivity = null;
        this.assocDetailActivity = null;
        this.associationDetailActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.fatesActivity != null) {
            this.fatesActivity.startActivityForResult(new Intent(this.fatesActivity, CreateMyNewsActivity.class), 500);
        } else if (this.assocDetailActivity != null) {
            Intent intent = new Intent(this.assocDetailActivity, CreateMyNewsActivity.class);
            intent.putExtra("sigId", this.assocDetailActivity.associationId);
            this.assocDetailActivity.startActivityForResult(intent, 301);
        } else if (this.associationDetailActivity != null) {
            Intent intent = new Intent(this.associationDetailActivity, CreateMyNewsActivity.class);
            intent.putExtra("sigId", this.associationDetailActivity.associationId);
            this.associationDetailActivity.startActivityForResult(intent, 301);
        }
    }
}
