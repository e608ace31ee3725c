/*
 * Opens CreateAssocActivity for a new association, passing the activity's current categories as
 * the "categories" extra so the form can list them; it is started without a request code, so no
 * result comes back here.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.telvara.CreateAssocActivity;

import android.view.View;

/**
 * "创建社团" opens the association form with the known categories.
 */
class CreateAssociationClickListener implements View.OnClickListener {

    final MyAssociationActivity activity;

    CreateAssociationClickListener(MyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, CreateAssocActivity.class);
        intent.putExtra("categories", this.activity.categories);
        this.activity.startActivity(intent);
    }
}
