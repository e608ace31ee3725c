/*
 * Returns the tapped country to the calling screen with RESULT_OK and closes the picker.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a country returns it to the caller ("choosedCountry").
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseCountryActivity activity;

    CountryItemClickListener(ChooseCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the countries list do nothing.
        if (position < 0 || position >= this.activity.countries.size()) {
            return;
        }
        Intent data = new Intent();
        // The country object itself goes into the intent, so its class has to be one putExtra
        // accepts, such as Serializable or Parcelable.
        data.putExtra("choosedCountry", this.activity.countries.get(position));
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
