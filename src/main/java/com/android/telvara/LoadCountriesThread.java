/*
 * Runs the country-list request on its own thread and posts the parsed CountryResult to the
 * activity's handler as MSG_COUNTRIES.
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.CountryResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.RequestUtil;

import java.util.HashMap;

/**
 * Loads the list of countries (name, phone prefix, school mail suffix); CountryHandler gets it
 * (obj null on failure).
 */
class LoadCountriesThread extends Thread {

    final ChooseCountryActivity activity;

    LoadCountriesThread(ChooseCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is raised before the request starts, and this thread does not lower it.
        this.activity.loading = true;
        Request<CountryResult> request = new Request<CountryResult>(
                "http://www.service.example/index.php/mobile/data/country_list",
                new HashMap<String, String>(), new ResultParser<CountryResult>(CountryResult.class));
        CountryResult result = RequestUtil.request(request);
        // The message is sent whatever the result, so the handler is the one place that tells
        // success from failure.
        Message.obtain(this.activity.handler, CountryHandler.MSG_COUNTRIES, result).sendToTarget();
    }
}
