package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the member picker to add someone; the pick comes back as request 2456
 * ("associationMember").
 */
class AttentPanelClickListener implements View.OnClickListener {

    final AssMemDetailsActivity activity;

    AttentPanelClickListener(AssMemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ChooseFromNormalActivity.class);
        intent.putExtra("associationId", this.activity.associationId);
        this.activity.startActivityForResult(intent, 2456);
    }
}
