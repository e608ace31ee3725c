/*
 * Handles the country list result on the UI thread. It clears the loading state, then either shows
 * a network error or replaces the list shown.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.CountryResult;

/**
 * Shows the countries from LoadCountriesThread.
 */
class CountryHandler extends Handler {

    static final int MSG_COUNTRIES = 1;

    final ChooseCountryActivity activity;

    CountryHandler(ChooseCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_COUNTRIES) {
            return;
        }
        // The loading flag and progress are reset on success and on failure alike.
        this.activity.loading = false;
        this.activity.titleWidget.hideProgress();
        CountryResult result = (CountryResult) msg.obj;
        if (result == null || result.getList() == null) {
            Toast.makeText(this.activity, "获取国家列表失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Old entries are dropped only when a non-null list has arrived.
        this.activity.countries.clear();
        this.activity.countries.addAll(result.getList());
        this.activity.countryAdapter.notifyDataSetChanged();
    }
}
