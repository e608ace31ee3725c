package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * Opens the place picker of the event's city; the place comes back as request 33
 * ("placeDetailchoosed").
 */
class PlaceClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    PlaceClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, OtherPlaceActivity.class);
        intent.putExtra("cityname", this.activity.cityName);
        this.activity.startActivityForResult(intent, 33);
    }
}
