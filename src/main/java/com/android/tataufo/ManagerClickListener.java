/*
 * Opens AssociationManagerActivity for the association being edited, passing its id as the
 * "associationId" extra.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.telvara.AssociationManagerActivity;

import android.view.View;

/**
 * "设置管理员" opens the admins of the association.
 */
class ManagerClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    ManagerClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AssociationManagerActivity.class);
        intent.putExtra("associationId", this.activity.association.getId());
        this.activity.startActivity(intent);
    }
}
