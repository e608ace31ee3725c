/*
 * Opens the event screen for the post on display, passing the association's name and id along with
 * the event id.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * The event panel of an association post opens the event (SigEventDetailActivity).
 */
class ActivityClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    ActivityClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SigEventDetailActivity.class);
        intent.putExtra("sigName", this.activity.sigName);
        intent.putExtra("sigId", this.activity.sigId);
        // Reads the event id through the post model's context, so sigNewsModel and its context
        // must be loaded before this click.
        intent.putExtra("eventId", this.activity.sigNewsModel.getContext().getEventId());
        this.activity.startActivity(intent);
    }
}
