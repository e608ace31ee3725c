/*
 * Lets the user pick a country and returns its name and telephone prefix to the caller. The list
 * comes first from the cached config reply. If that gives nothing, the config is fetched from the
 * server, and CountryHandler either fills the adapter or shows a tap-to-reload panel. Picking a
 * row also saves the prefix in UserPrefs, sets RESULT_OK with both values and finishes. Tapping
 * the empty panel repeats the fetch.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.CountryListAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.api.nano.messages.config.AppConfigResponse;
import com.telvara.proto.account.api.AccountProtocol.CountryCodeList.CountryCode;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class ChooseCountryActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleImgBtnWidget titleBar;

    @BindView(R.id.country_list)
    RecyclerView countryList;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.empty_placeholde_txt)
    TextView reloadText;

    CountryListAdapter countryAdapter;
    /**
     * The adapter gets this list in onCreate until a fetch result replaces it. Click positions
     * index into whatever list this field holds.
     */
    ArrayList<CountryCode> countries = new ArrayList<>();

    /**
     * Passed to the fetch and mark calls, so their replies arrive here as messages.
     */
    private CountryHandler uiHandler = new CountryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        ButterKnife.bind(this);

        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        countryList.setHasFixedSize(true);
        TataLinearLayoutManager layoutManager = new TataLinearLayoutManager(activity);
        countryList.setLayoutManager(layoutManager);

        // Must run before the adapter is built. It either fills countries from the cache or starts
        // a fetch and leaves the initial empty list, which CountryHandler replaces later.
        loadCachedCountries();

        countryAdapter = new CountryListAdapter(activity, countries);
        countryList.setAdapter(countryAdapter);

        countryAdapter.setCountryClickListener(new CountryListAdapter.CountryClickListener() {
            @Override
            public void onCountryClick(View view, int position) {
                // The click is recorded before the bounds check, so an out-of-range position is
                // still recorded.
                MarkRecorder.getInstance(activity).recordAndSend(502,17,uiHandler);
                // Ignores positions that do not exist in the current list.
                if (position >= 0 && position < countries.size()) {
                    CountryCode chosenCode = countries.get(position);
                    UserPrefs.setTelPrefix(activity, chosenCode.telephonePrefix);
                    Intent intent = new Intent();
                    intent.putExtra("country_name", chosenCode.countryName);
                    intent.putExtra("telephone_prefix", chosenCode.telephonePrefix);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    private void loadCachedCountries() {
        ArrayList<CountryCode> savedCountries = new ArrayList<>();
        // The "config_info" cache holds the config reply's body, an AppConfigResponse. A missing,
        // unparsable or empty one leads to a network fetch.
        byte[] bytes = AppHelper.getCommonCache().getBytes("config_info");
        if (bytes != null) {
            try {
                AppConfigResponse config = AppConfigResponse.parseFrom(bytes);
                // A null parse result keeps the empty list. A parse exception is printed and also
                // leaves the list empty, which triggers a fetch.
                savedCountries = config == null ? savedCountries : new ArrayList<CountryCode>(Arrays.asList(config.countryCodes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EmptyChecks.isEmpty(savedCountries)) {
            this.requestCountryList();
        } else {
            // Only a non-empty cached list replaces the field.
            this.countries = savedCountries;
        }
    }

    @OnClick(R.id.empty_layout)
    void getPrefixInfoAgain() {
        this.requestCountryList();
    }

    private class CountryHandler extends Handler {

        WeakReference activityRef;

        public CountryHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both result codes call hideProgress, undoing the showProgress from
            // requestCountryList.
            switch (msg.what) {
                // 获取配置成功
                case 1001: {
                    titleBar.hideProgress();
                    ArrayList<CountryCode> fetchedCodes = new ArrayList<>();
                    if (msg.obj instanceof AppConfigResponse) {
                        AppConfigResponse config = (AppConfigResponse) msg.obj;
                        fetchedCodes = new ArrayList<>(Arrays.asList(config.countryCodes));
                    }
                    // An obj that is not an AppConfigResponse, or one with no country codes, shows
                    // the reload prompt and keeps the old list.
                    if (EmptyChecks.isNotEmpty(fetchedCodes)) {
                        countries = fetchedCodes;
                        // The field now points at a new list, so the adapter has to be given it
                        // explicitly.
                        countryAdapter.setCountries(countries);
                        emptyLayout.setVisibility(View.INVISIBLE);
                    }
                    else {
                        reloadText.setText(R.string.click_to_reload);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // 获取配置失败
                case 1002: {
                    titleBar.hideProgress();
                    String hint = getString(R.string.click_to_reload);
                    if(msg.obj instanceof String) {
                        // Example: an obj of "Timeout" shows "Timeout" on the first line and the
                        // reload text on the second.
                        hint = msg.obj.toString() + "\n" + hint;
                    }
                    reloadText.setText(hint);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void requestCountryList() {
        titleBar.showProgress();
        // Passes the app version code and two zeros. The reply returns to uiHandler as 1001 or
        // 1002.
        RemoteRequests.fetchConfig(this, AppHelper.getVersionCode(activity), 0, 0, uiHandler);
    }


}
