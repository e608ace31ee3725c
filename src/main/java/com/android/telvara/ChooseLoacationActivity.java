/*
 * Lets the user pick a city from a list fetched from the server and returns the chosen name to the
 * caller. loadContentView binds an empty list to LocationAdapter first and then starts
 * ActivityLocationRequest. When that request finishes, it fills the same list in place and
 * refreshes the adapter. A tap on a row sends that row's city name back through setResult and
 * closes the screen.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.tataufo.model.CityDetail;
import com.android.telvara.model.CityList;
import com.android.tataufo.util.RequestUtil;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.tataufo.widget.adapters.LocationAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChooseLoacationActivity extends BaseActivity{
	
	private ListView location_list; //城市列表
	private MyCustomButtonTitleWidget location_title; //标题栏
	
	ArrayList<CityDetail> locationArray; //城市数据
	LocationAdapter adapter; //城市适配器
	
	private String private_key;
	private long user_id;
	
	private String cityChoose; //选中城市
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_location);
		
		location_title = (MyCustomButtonTitleWidget) findViewById(R.id.location_title);
		location_title.SetTitleText("选择城市");
		location_title.SetLeftButton(R.drawable.back_selector, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		// May be null if the caller sends no current city; it is passed to the adapter with the
		// list.
		cityChoose = intent.getStringExtra("cityChoose");
		
		getUserInfo();
		
		location_list = (ListView) findViewById(R.id.location_list);
		// The adapter holds this exact list, so later fills must mutate it in place, not replace
		// it.
		locationArray = new ArrayList<CityDetail>();
		adapter = new LocationAdapter(ChooseLoacationActivity.this, locationArray, cityChoose);
		location_list.setAdapter(adapter);
		
		new ActivityLocationRequest(true).execute("");
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void addListeners() {
		location_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent choose = new Intent();
				// Position indexes locationArray directly, so the list and adapter must stay in
				// step through clear and refill.
				choose.putExtra("cityChoose", locationArray.get(position).getName());
				// Result code 0 equals Activity.RESULT_CANCELED; the caller reads the "cityChoose"
				// extra to get the choice.
				setResult(0, choose);
				finish();
			}
		});
	}

	@Override
	public void doProgress() {
		
	}
	
	/**
	 * 获取用户私钥，userid;
	 */
	private void getUserInfo() {
		SharedPreferences info = ChooseLoacationActivity.this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Defaults are a null key and user id -100; the city request shown here does not send
		// either value.
		private_key = info.getString("userkey", null);
		user_id = info.getLong("userid", -100);
	}
	
	@Override
	protected void onPause() {
	    MobclickAgent.onPause(this);
	    super.onPause(); 
	}
	@Override
	protected void onResume() {
	    MobclickAgent.onResume(this);
	    super.onResume();

	}
	
	
	/**
	 * 活动城市列表
	 * 
	 */
	class ActivityLocationRequest extends AsyncTask<String, String, String>{
		private boolean needRefresh;
		public ActivityLocationRequest(boolean needRefresh) {
			this.needRefresh = needRefresh;
		}
		@Override
		protected String doInBackground(String... params) {
			String url = "http://api.campus-app.example/event/city/list/";
			// Blocking GET on the background thread; the raw response goes to onPostExecute
			// unparsed.
			String result = RequestUtil.doHttpGet(url);
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			ChooseLoacationActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						Gson gson = new Gson();
						// Gson returns null for a null response, so the getData call below then
						// throws and falls into the failure toast.
						CityList cityList = gson.fromJson(result, CityList.class);
						
						
						// Cleared only after parsing succeeds, so a malformed response leaves any
						// earlier rows in place.
						locationArray.clear();
						CityDetail[] data = cityList.getData();
						
						for(int i=0;i < data.length; i++) {
							locationArray.add(data[i]);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// On failure the list stays as it was, which on first load is empty, and
						// the activity stays open.
						Toast.makeText(ChooseLoacationActivity.this, "获取城市列表失败", Toast.LENGTH_SHORT).show();

					}
				}
			});
		}
		
	}
	
}
