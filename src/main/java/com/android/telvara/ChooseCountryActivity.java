/*
 * Shows a country list for the user to pick from, with the rows loaded by a separate thread.
 * loadContentView sets up the title bar with a back button and binds the ListView to an adapter
 * over a list that starts empty. It then calls loadCountries, which shows the title's progress
 * indicator and starts LoadCountriesThread with this activity.
 */
package com.android.telvara;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.telvara.model.ContryModel;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.adapters.CountryListAdapter;

import java.util.ArrayList;

public class ChooseCountryActivity extends BaseActivity{
	
	Context context = this;
	
	MyCustomTitleViewWidget titleWidget;
	
	private ListView countryList;
	
	CountryListAdapter countryAdapter;
	
	ArrayList<ContryModel> countries;
	
	PopupWindow popupWindow;
	
	boolean loading = false;
	
	/**
	 * Created along with the activity object, so it exists before loadCountries starts the loading
	 * thread.
	 */
	Handler handler = new CountryHandler(ChooseCountryActivity.this);
	
	public void loadContentView(){
		setContentView(R.layout.choose_country_old);
		titleWidget = (MyCustomTitleViewWidget) findViewById(R.id.choose_country_title);
		titleWidget.setBackButton(R.drawable.head_back1, new CountryBackClickListener(ChooseCountryActivity.this));
		titleWidget.setTitle(R.string.regist_phone_choose_country);
		
		countryList = (ListView) findViewById(R.id.country_list);
		countries = new ArrayList<ContryModel>();
		// The adapter gets this same list instance, which is still empty here, so the screen shows
		// no rows until countries are added to it.
		countryAdapter = new CountryListAdapter(ChooseCountryActivity.this, countries);
		countryList.setAdapter(countryAdapter);
		
		// Called only after titleWidget and the adapter exist, because loadCountries shows
		// progress on the title.
		loadCountries();
	}

	@Override
	public void initComponents() {
	}
	
	public void loadCountries(){
		titleWidget.showProgress();
		LoadCountriesThread loadCountriesThread = new LoadCountriesThread(ChooseCountryActivity.this);
		loadCountriesThread.start();
	}
	
	@Override
	public void addListeners() {
		countryList.setOnItemClickListener(new CountryItemClickListener(ChooseCountryActivity.this));
	}

	@Override
	public void doProgress() {
	}

}
