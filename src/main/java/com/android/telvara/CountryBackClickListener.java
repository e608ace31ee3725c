/*
 * Closes the country picker without calling setResult, so the caller receives the default canceled
 * result.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class CountryBackClickListener implements View.OnClickListener {

    final ChooseCountryActivity activity;

    CountryBackClickListener(ChooseCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
