/*
 * Belongs to MyAssociationActivity and starts AssociationMainActivity on each click, keeping no
 * state of its own.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.telvara.AssociationMainActivity;

import android.view.View;

/**
 * "去寻找社团" opens the association categories.
 */
class SearchNewClickListener implements View.OnClickListener {

    final MyAssociationActivity activity;

    SearchNewClickListener(MyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started with plain startActivity, so no result comes back to the caller.
        this.activity.startActivity(new Intent(this.activity, AssociationMainActivity.class));
    }
}
