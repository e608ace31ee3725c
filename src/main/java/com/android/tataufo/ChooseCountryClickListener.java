/*
 * Shared by the phone-change and sign-up screens. Each constructor keeps its activity as a plain
 * Activity, which is all onClick needs to start the country picker for a result in that activity.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.telvara.ChooseCountryActivity;

/**
 * Opens the country list; the choice comes back as request 121 ("choosedCountry").
 */
class ChooseCountryClickListener implements View.OnClickListener {

    final Activity activity;

    ChooseCountryClickListener(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    ChooseCountryClickListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, ChooseCountryActivity.class), 121);
    }
}
