/*
 * Opens the association page for the post's source by building an Association that holds only the
 * screen's sigId and sigName and passing it as the "curAssociation" extra.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.AssocDetailActivity;
import com.android.telvara.model.Association;

/**
 * "来自社团：…" opens the association the post comes from.
 */
class SourceClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    SourceClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AssocDetailActivity.class);
        // Only id and name are filled, so AssocDetailActivity gets no other association fields
        // from this tap.
        Association association = new Association();
        association.setId(this.activity.sigId);
        association.setName(this.activity.sigName);
        intent.putExtra("curAssociation", association);
        this.activity.startActivity(intent);
    }
}
