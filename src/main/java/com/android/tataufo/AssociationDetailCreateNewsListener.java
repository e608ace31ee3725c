package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.CreateMyNewsActivity;

/**
 * The association page's "create news" button: opens the news editor with the association id;
 * the result (request 301) reloads the association's news.
 */
class AssociationDetailCreateNewsListener implements View.OnClickListener {

    final AssociationDetailActivity activity;

    AssociationDetailCreateNewsListener(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, CreateMyNewsActivity.class);
        intent.putExtra("sigId", this.activity.associationId);
        this.activity.startActivityForResult(intent, 301);
    }
}
