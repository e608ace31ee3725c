/*
 * Lets the user choose a match city from a list, saves it on the server and then in local
 * preferences. initComponents reads the saved city, user id and key from the "userinfo"
 * preferences and shows the city in now_city. doProgress fills cities from a cached JSON list and
 * then always refreshes it from the server, caching the new list. Tapping the city row opens a
 * single-choice popup built from cities. The title's right text posts now_city's text and, on an
 * "ok" reply, stores it locally and closes. sp is set in initComponents and read by doProgress and
 * updateCity, so it must be set before either runs.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.MatchCity;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.MatchCity_Paser;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChangeCityActivity extends BaseActivity {
	private SharedPreferences sp;
	private MyCustomButtonTitleWidget change_city_title;
	LinearLayout llLayout;
	int screenwidth;
	int screenheight;

	private RelativeLayout changecity_change;
	TextView now_city;
	String[] cities;
	String matchCity;
	long user_id;
	String user_key;

	/**
	 * Generic synchronous preference write that returns the commit result; it stores both the
	 * chosen city name and the cached JSON city list, under different keys.
	 */
	final boolean updateCity(String city,String key) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, city);
		return editor.commit();
	}

	private OnRightTextClickListener myOnRightTextClickListener = new OnRightTextClickListener() {
		@Override
		public void onClick(View v) {
			// The name is read back from now_city's text, which is also the view handed to the
			// popup; text equal to the matchCity loaded at start counts as no change, so no
			// request is sent.
			final String cityName = now_city.getText().toString();
			if (!TextUtils.isEmpty(cityName)) {
				if (now_city.getText().toString().equals(matchCity)) {
					Toast.makeText(ChangeCityActivity.this, "您没有改变匹配城市", Toast.LENGTH_SHORT).show();
				} else {
					Simple_Paser parser = new Simple_Paser();
					Map<String, String> params = new HashMap<String, String>();
					// user_id is -100 when no id was stored (the default read in initComponents).
					params.put("userid", String.valueOf(user_id));
					params.put("key", user_key);
					params.put("city", cityName);
					Request<SimpleResult> request = new Request<SimpleResult>(
							"http://www.campus-app.example/index.php/mobile/data/new_update_matchcity", params, parser);
					getDataFromServer(request,
							new RequestCallback<SimpleResult>() {

								@Override
								public void progressDate(
										SimpleResult simpleResult) {
									// Only a non-null result of "ok", in any letter case, saves
									// anything; other replies leave the screen open with no
									// message.
									if (simpleResult != null
											&& "ok".equalsIgnoreCase(simpleResult
													.getResult())) {
										// The screen closes only if the local commit also
										// succeeds, so a failed write keeps the user here even
										// though the server accepted the change.
										if (updateCity(cityName,"user_match_city")) {
											Toast.makeText(
													ChangeCityActivity.this,
													"修改成功!", Toast.LENGTH_SHORT).show();
											finish();
										}
									}
								}

							}, "posting");
				}
			}
		}
	};

	@Override
	public void initComponents() {
		change_city_title = (MyCustomButtonTitleWidget) this
				.findViewById(R.id.change_city_title);
		change_city_title.SetTitleText("匹配城市");
		change_city_title.SetLeftButton(R.drawable.back_selector,
				new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		change_city_title.SetRightText("保存", myOnRightTextClickListener);
		// Screen size is passed to the popup helper and used as the vertical offset when showing
		// it.
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		screenheight = display.getHeight();

		llLayout = (LinearLayout) findViewById(R.id.change_city);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// With no saved city the label stays empty, and the empty check in the save handler then
		// ignores taps.
		matchCity = sp.getString("user_match_city", "");
		user_id = sp.getLong("userid", -100);
		user_key = sp.getString("userkey", "");

		now_city = (TextView) findViewById(R.id.now_city);
		changecity_change = (RelativeLayout) findViewById(R.id.changecity_change);
		now_city.setText(matchCity);
	}

	@Override
	public void addListeners() {
		changecity_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cities stays null until doProgress fills it from cache or server, so taps before
				// then do nothing.
				if (cities != null&&cities.length>0) {
					PopupWindow pop = Util.showSinglePopup(ChangeCityActivity.this, now_city, cities, screenwidth, screenheight);
					int[] location = new int[2];
					llLayout.getLocationOnScreen(location);
					pop.showAtLocation(llLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							-screenheight);
				}
			}
		});

	}

	@Override
	public void doProgress() {
		//先读缓存
		final Gson gson = new Gson();
		String local_match_city_list = sp.getString("user_match_city_list", "");
		String loadType = "";
		// loadType becomes "requesting" only when no cached list exists; with a cache it stays
		// empty. Either value is passed through to getDataFromServer below.
		if (TextUtils.isEmpty(local_match_city_list)) {
			loadType = "requesting";
		}else{
			try {
				// If the cached JSON fails to parse, the exception is swallowed and cities keeps
				// its previous value; the network refresh below still runs.
				MatchCity[] localCitys = gson.fromJson(local_match_city_list, MatchCity[].class);
				cities = new String[localCitys.length];
				for (int i = 0; i < localCitys.length; i++) {
					cities[i] = localCitys[i].getCityname();
				}
			} catch (Exception e) {
			}	
		}
		//请求网络
		MatchCity_Paser parser = new MatchCity_Paser();
		HashMap<String, String> params = new HashMap<String, String>();
		Request<MatchCity[]> request = new Request<MatchCity[]>("http://www.campus-app.example/index.php/mobile/data/new_cities", params, parser);
		// The request is sent even when the cache loaded, and a non-null reply replaces cities.
		getDataFromServer(request,new RequestCallback<MatchCity[]>() {
			@Override
			public void progressDate(MatchCity[] citys) {
				if (citys != null) {
					try {
						// A serialization failure only skips the cache write; cities is still
						// rebuilt from the reply.
						String str = gson.toJson(citys);
						//缓存
						updateCity(str,"user_match_city_list");
					} catch (Exception e) {
					}	
					cities = new String[citys.length];
					for (int i = 0; i < citys.length; i++) {
						cities[i] = citys[i].getCityname();
					}
				}
			}

		}, loadType);
	}

	@Override
	protected void onPause() {
		// The analytics pause and resume calls are made in pairs around the superclass lifecycle
		// calls.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.changecity);
	}

}
