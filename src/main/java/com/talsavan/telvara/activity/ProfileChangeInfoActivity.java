/*
 * Picker that shows either one wheel for a list choice or two side-by-side wheels for
 * province/city or year/month, and hands the pick back through setResult. onCreate reads the wheel
 * type and any previous selection from intent extras, then setupWheel fills the lists. For
 * two-wheel types, the loaders switch the layout and attach listeners that refill the right wheel
 * when the left one moves. Confirm and cancel map the wheel type to a per-type result code that
 * the caller has to match. The lists and selected indexes are fields shared by the loaders and the
 * button handlers.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.MajorModel;
import com.talsavan.telvara.model.ProvinceCityModel;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.view.WheelView;
import com.telvara.tatalib.util.FileUtils;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ProfileChangeInfoActivity extends Activity {
	
	@BindView(R.id.wp_wheel_view)       WheelView   wheelView;
	@BindView(R.id.wp_wheel_view_left)  WheelView   wvProvince;
	@BindView(R.id.wp_wheel_view_right) WheelView   wvCity;
	
	@BindView(R.id.wp_layout_double_wpv)LinearLayout    llDoubleWheelView;
	@BindView(R.id.wp_btn_cancel)       TextView        btnCancel;
	@BindView(R.id.wp_btn_confirm)      TextView        btnConfirm;
	
	private Context context  = this;
	/**
	 * Built from context, which is this activity. It works only because fields initialise in
	 * declaration order, so context is assigned first.
	 */
	private String  TAG      = context.getClass ().getSimpleName ();
	
	/**
	 * Wheel types: 0 body length, 1 love state, 2 majors, 3 degree, 5 room capacity, 4 and 6
	 * province/city, 7 and 10 year/month, and 8 and 11 year/month with an up-to-now entry.
	 */
	private int      wheelType  = 0;
	private String   resultStr1 = null;
	private String   resultStr2 = null;
	/**
	 * Index for the single or left wheel. It starts from key_int_result_1 and is replaced when
	 * resultStr1 matches an entry; selectdCityIdx plays the same role for the right wheel and
	 * defaults to 0.
	 */
	private int      selectdIdx = 0;
	private int      selectdCityIdx = 0;
	
	private List<String>       items     = new ArrayList<> ();
	private List<String>       provinces = new ArrayList<> ();
	/**
	 * Kept parallel to provinces, so cities.get(i) lists the cities of provinces.get(i).
	 */
	private List<List<String>> cities    = new ArrayList<> ();
	
	private ArrayList<String> years  = new ArrayList<> ();
	/**
	 * Swapped in place between all twelve months and the months begun so far this year.
	 */
	private ArrayList<String> months = new ArrayList<> ();
	
	@Override
	protected void attachBaseContext (Context context)
	{
		super.attachBaseContext (LanguageHelper.wrapContext (context));
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.wheel_picker);
		ButterKnife.bind (this);
		
		TextViewUtils.setBold (btnCancel);
		TextViewUtils.setBold (btnConfirm);
		
		
		Intent intent = getIntent ();
		// Defaults to 0 when the extra is missing, which loads body lengths and makes the buttons
		// return code 16.
		wheelType = intent.getIntExtra ("key_str_wheel_type", 0);
		resultStr1 = intent.getStringExtra ("key_str_result_1");
		resultStr2 = intent.getStringExtra ("key_str_result_2");
		selectdIdx = intent.getIntExtra ("key_int_result_1", 0);
		setupWheel (wheelType);
	}
	
	/**
	 * Sends the same per-type result code as confirm but with no intent, so no extras reach the
	 * caller. Types 7, 8, 10 and 11 have no case here and finish without calling setResult.
	 */
	@OnClick(R.id.wp_btn_cancel)
	void setBtnCancel ()
	{
		switch (wheelType)
		{
			case 0:
				setResult (16);
				break;
			case 1:
				setResult (20);
				break;
			case 2:
				setResult (22);
				break;
			case 3:
				setResult (2);
				break;
			case 4:
				setResult (18);
				break;
			case 5:
				setResult (Activity.RESULT_OK);
				break;
			case 6:
				setResult (25);
				break;
		}
		finish ();
	}
	
	@OnClick(R.id.wp_btn_confirm)
	void setBtnConfirm ()
	{
		// The single wheel's item and index are added for every type. Two-wheel types then
		// overwrite key_str_result_1 with the left wheel and add key_str_result_2 from the right,
		// while key_int_result_1 still comes from the hidden single wheel.
		Intent intent = new Intent ();
		intent.putExtra ("key_str_result_1", wheelView.getSeletedItem ());
		intent.putExtra ("key_int_result_1", wheelView.getSeletedIndex ());
		
		switch (wheelType)
		{
			case 0:
				setResult (16, intent);
				break;
			case 1:
				setResult (20, intent);
				break;
			case 2:
				setResult (22, intent);
				break;
			case 3:
				setResult (2, intent);
				break;
			case 4:
				intent.putExtra ("key_str_result_1", wvProvince.getSeletedItem ());
				intent.putExtra ("key_str_result_2", wvCity.getSeletedItem ());
				setResult (18, intent);
				break;
			case 5:
				
				setResult (Activity.RESULT_OK, intent);
				break;
			case 6:
				intent.putExtra ("key_str_result_1", wvProvince.getSeletedItem ());
				intent.putExtra ("key_str_result_2", wvCity.getSeletedItem ());
				setResult (25, intent);
				break;
			// Types 10 and 7 share code 26, and 11 and 8 share code 27, matching how setupWheel
			// pairs them.
			case 10:
			case 7:
				intent.putExtra ("key_str_result_1", wvProvince.getSeletedItem ());
				intent.putExtra ("key_str_result_2", wvCity.getSeletedItem ());
				setResult (26, intent);
				break;
			case 11:
			case 8:
				intent.putExtra ("key_str_result_1", wvProvince.getSeletedItem ());
				intent.putExtra ("key_str_result_2", wvCity.getSeletedItem ());
				setResult (27, intent);
				break;
				
		}
		finish ();
	}
	
	/**
	 * Fills the list for the type, then picks the single wheel's start index. That index is
	 * resultStr1's position in items, or 0 when it is out of range; an unmatched name gives -1 and
	 * then 0. For two-wheel types items stays empty, so this step sets the hidden single wheel to
	 * an empty list and resets selectdIdx to 0 after the loader has used it. Type 9 or any
	 * unlisted value also ends with an empty single wheel.
	 */
	private void setupWheel (int type)
	{
		switch (type)
		{
			case 0:
				String[] bodyLengths = getResources ().getStringArray (R.array.body_length_arrays);
				items.addAll (Arrays.asList (bodyLengths));
				break;
			case 1:
				String[] loveStates = getResources ().getStringArray (R.array.love_state);
				items.addAll (Arrays.asList (loveStates));
				break;
			case 2:
				loadMajors ();
				break;
			case 3:
				String[] degreeInfos = getResources ().getStringArray (R.array.degree_infos);
				items.addAll (Arrays.asList (degreeInfos));
				break;
			case 5:
				String[] roomCapacity = getResources ().getStringArray (R.array.room_capacity);
				items.addAll (Arrays.asList (roomCapacity));
				break;
			case 4:
			case 6:
				loadProvinceCity ();
				break;
			case 7:
			case 10:
				loadYears (type);
				break;
			case 8:
			case 11:
				loadYearsWithNow ();
				break;
		}
		
		if (resultStr1 != null)
		{
			selectdIdx = items.indexOf (resultStr1);
		}
		
		if (selectdIdx < 0 || selectdIdx >= items.size ())
		{
			selectdIdx = 0;
		}
		wheelView.setItems (items);
		wheelView.setSeletion (selectdIdx);
	}
	
	/**
	 * Load provinces and cities from the assets
	 */
	private void loadProvinceCity ()
	{
		// Adjust the width
		Window window = this.getWindow ();
		WindowManager.LayoutParams lp = window.getAttributes ();
		// Window width is the screen width minus the margin on both sides; for example, 1080 px
		// with a 32 px margin gives 1016 px.
		lp.width = ScreenSize.getScreenWidth () - getResources ().getDimensionPixelSize (R.dimen.basic_activity_margin) * 2;
		window.setAttributes (lp);
		
		final int currentLanguage = LanguageHelper.getLanguageType (context);
		
		// Language type 0 reads province_city.json, and any other value reads the English file.
		List<String> lines = FileUtils.readAssetLines (this, currentLanguage == 0 ? "province_city.json" : "province_city_english.json");
		if (lines == null)
		{
			Log.d ("telvara", TAG + "read province_city.json exception");
		}
		// A missing asset is logged, and an empty string is parsed in its place.
		ProvinceCityModel[] provinceCityModels = JSON.parseObject (lines == null ? "" : TextUtils.join ("", lines), ProvinceCityModel[].class);
		
		for (int i = 0; i < provinceCityModels.length; i++)
		{
			provinces.add (provinceCityModels[i].state);
			List<String> cityList = new ArrayList<String> ();
			cityList.addAll (Arrays.asList (provinceCityModels[i].cities));
			cities.add (cityList);
		}
		
		if (resultStr1 != null)
		{
			// A previous province is looked up by name, and an unmatched name falls back to index
			// 0, the first province.
			selectdIdx = provinces.indexOf (resultStr1);
			
			if (selectdIdx < 0 || selectdIdx >= provinces.size ())
			{
				selectdIdx = 0;
			}
		}
		
		if (resultStr2 != null)
		{
			// The city is searched only within the province just chosen, so a city name belonging
			// to another province is not found and falls back to 0.
			selectdCityIdx = cities.get (selectdIdx).indexOf (resultStr2);
			
			if (selectdCityIdx < 0 || selectdCityIdx >= cities.get (selectdIdx).size ())
			{
				selectdCityIdx = 0;
			}
		}
		
		wheelView.setVisibility (View.GONE);
		llDoubleWheelView.setVisibility (View.VISIBLE);
		
		wvProvince.setItems (provinces);
		// Guards the case where resultStr1 was null and selectdIdx came straight from
		// key_int_result_1 without clamping.
		if (selectdIdx >= 0 && selectdIdx < cities.size ())
		{
			wvCity.setItems (cities.get (selectdIdx));
		}
		wvProvince.setSeletion (selectdIdx);
		wvCity.setSeletion (selectdCityIdx);
		
		wvProvince.setOnWheelViewListener (new WheelView.OnWheelViewListener ()
		{
			@Override
			public void onSelected (int selectedIndex, String item)
			{
				if (selectedIndex > 0)
				{
					wvCity.setItems (cities.get (selectedIndex - 1));
					wvCity.setSeletion (0);
				}
			}
		});
		
		wvCity.setOnWheelViewListener (new WheelView.OnWheelViewListener ()
		{
			@Override
			public void onSelected (int selectedIndex, String item)
			{
				super.onSelected (selectedIndex, item);
				
			}
		});
		
	}
	
	/**
	 * Load the university majors into the item list
	 */
	private void loadMajors ()
	{
		List<String> lines = FileUtils.readAssetLines (this, "university_majors.json");
		if (lines == null)
		{
			Log.d ("telvara", TAG + "read majors.json exception");
		}
		
		MajorModel[] majorModels = JSON.parseObject (lines == null ? "" : TextUtils.join ("", lines), MajorModel[].class);
		
		if (majorModels != null)
		{
			for (int i = 0; i < majorModels.length; i++)
			{
				items.add (majorModels[i].name);
			}
		}
	}
	
	/**
	 * The left wheel lists every year from 1980 through the current year, which gives currentYear
	 * - 1979 entries with the current year last. The right wheel lists the months "1" to "12". A
	 * previous year and month are matched by their text.
	 */
	private void loadYears (int type)
	{
		Calendar c = Calendar.getInstance ();
		int yearF = c.get (Calendar.YEAR);
		final int monthF = c.get (Calendar.MONTH);
		for (int i = 1980; i <= yearF; i++)
		{
			years.add (String.valueOf (i));
		}
		fillAllMonths ();
		
		if (resultStr1 != null)
		{
			selectdIdx = years.indexOf (resultStr1);
			
			if (selectdIdx < 0 || selectdIdx >= years.size ())
			{
				// For an unmatched year, type 10 falls back to the current year. Other types use
				// the current year from September on and the year before it otherwise;
				// Calendar.MONTH is zero-based, so 8 is September.
				if (type == 10)
				{
					selectdIdx = years.size () - 1;
				} else if (monthF >= 8)
				{
					selectdIdx = years.size () - 1;
				} else
				{
					selectdIdx = years.size () - 2;
				}
			}
			// When the current year is chosen, the months are cut to those already begun; in
			// December (MONTH 11) the full list already fits.
			if (selectdIdx == years.size () - 1)
			{
				if (monthF < 11)
				{
					fillMonthsToCurrent ();
				}
			}
		}
		
		if (resultStr2 != null)
		{
			selectdCityIdx = months.indexOf (resultStr2);
			
			// For an unmatched month, type 10 starts at "1" and the other types at index 8, which
			// holds "9".
			if (selectdCityIdx < 0 || selectdCityIdx >= months.size ())
			{
				if (type == 10)
				{
					selectdCityIdx = 0;
				} else
				{
					selectdCityIdx = 8;// September
				}
			}
		}
		
		wheelView.setVisibility (View.GONE);
		llDoubleWheelView.setVisibility (View.VISIBLE);
		
		wvProvince.setItems (years);
		wvCity.setItems (months);
		wvProvince.setSeletion (selectdIdx);
		wvCity.setSeletion (selectdCityIdx);
		
		wvProvince.setOnWheelViewListener (new WheelView.OnWheelViewListener ()
		{
			@Override
			public void onSelected (int selectedIndex, String item)
			{
				super.onSelected (selectedIndex, item);
				if (selectedIndex == years.size ())
				{
					if (monthF < 11)
					{
						fillMonthsToCurrent ();
					}
				} else
				{
					if (months.size () < 12)
					{
						fillAllMonths ();
					}
				}
				// The right wheel keeps its index where possible and is clamped to the last month
				// when the new list is shorter; for example, index 10 with 4 months becomes 3.
				int sec = wvCity.getSeletedIndex ();
				if (sec >= months.size ())
				{
					sec = months.size () - 1;
				}
				wvCity.setItems (months);
				wvCity.setSeletion (sec);
			}
			
		});
		
	}
	
	/**
	 * Builds the same year and month wheels plus an up_to_now entry after the current year. That
	 * puts the current year at years.size() - 2 and the extra entry at years.size() - 1.
	 */
	private void loadYearsWithNow ()
	{
		int yearF = Calendar.getInstance ().get (Calendar.YEAR);
		final int monthF = Calendar.getInstance ().get (Calendar.MONTH);
		for (int i = 1980; i <= yearF; i++)
		{
			years.add (String.valueOf (i));
		}
		fillAllMonths ();
		years.add (getString (R.string.up_to_now));
		
		if (resultStr1 != null)
		{
			selectdIdx = years.indexOf (resultStr1);
			// Matching the current year trims the months to those begun so far. An unmatched year
			// selects up_to_now and hides the month wheel.
			if (selectdIdx == years.size () - 2)
			{
				if (monthF < 11)
				{
					fillMonthsToCurrent ();
				}
			} else if (selectdIdx < 0 || selectdIdx >= years.size ())
			{
				selectdIdx = years.size () - 1;
				wvCity.setVisibility (View.INVISIBLE);
			}
		}
		
		if (resultStr2 != null)
		{
			selectdCityIdx = months.indexOf (resultStr2);
			if (selectdCityIdx < 0 || selectdCityIdx >= months.size ())
			{
				// An unmatched month falls back to the last entry of the current list, for example
				// "12" when all months are listed.
				selectdCityIdx = months.size () - 1;
			}
		}
		
		wheelView.setVisibility (View.GONE);
		llDoubleWheelView.setVisibility (View.VISIBLE);
		
		wvProvince.setItems (years);
		wvCity.setItems (months);
		wvProvince.setSeletion (selectdIdx);
		wvCity.setSeletion (selectdCityIdx);
		
		wvProvince.setOnWheelViewListener (new WheelView.OnWheelViewListener ()
		{
			@Override
			public void onSelected (int selectedIndex, String item)
			{
				if (selectedIndex == years.size ())
				{
					wvCity.setVisibility (View.INVISIBLE);
				} else if (selectedIndex == years.size () - 1)
				{
					if (wvCity.getVisibility () != View.VISIBLE)
					{
						wvCity.setVisibility (View.VISIBLE);
					}
					
					// monthF + 1 is the count fillMonthsToCurrent produces, for example 4 when
					// MONTH is 3, so the list is rebuilt only when its size differs.
					if (months.size () != monthF + 1)
					{
						fillMonthsToCurrent ();
					}
				} else
				{
					if (wvCity.getVisibility () != View.VISIBLE)
					{
						wvCity.setVisibility (View.VISIBLE);
					}
					
					if (months.size () != 12)
					{
						fillAllMonths ();
					}
				}
				int sec = wvCity.getSeletedIndex ();
				if (sec >= months.size ())
				{
					sec = months.size () - 1;
				}
				wvCity.setItems (months);
				wvCity.setSeletion (sec);
			}
		});
		
	}
	
	/**
	 * Fill the month list to current month
	 */
	private void fillMonthsToCurrent ()
	{
		// MONTH is zero-based, so i runs from 0 to monthF and the labels run from "1" to monthF +
		// 1; MONTH 3 gives four entries.
		int monthF = Calendar.getInstance ().get (Calendar.MONTH);
		months.clear ();
		for (int i = 0; i <= monthF; i++)
		{
			months.add (String.valueOf (i + 1));
		}
	}
	
	/**
	 * Fill month list
	 */
	private void fillAllMonths ()
	{
		// Clearing first lets the same list object, already handed to the right wheel, be
		// refilled; the callers pass it to setItems again afterward.
		months.clear ();
		for (int i = 0; i < 12; i++)
		{
			months.add (String.valueOf (i + 1));
		}
	}
	
}
