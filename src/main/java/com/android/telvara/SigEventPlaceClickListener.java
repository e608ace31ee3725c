/*
 * Opens the place detail from the event screen on a tap, but only once eventDetail has been
 * loaded, so an early tap does nothing.
 */
package com.android.telvara;

import android.view.View;

/**
 * The place opens on the map.
 */
class SigEventPlaceClickListener implements View.OnClickListener {

    final SigEventDetailActivity activity;

    SigEventPlaceClickListener(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.eventDetail != null) {
            this.activity.openPlaceDetail();
        }
    }
}
