/*
 * Shows an event's sign-up list and lets the organiser submit which sign-ups count as attending.
 * loadContentView reads the sign-up list, the attendee limit and the event id from the launching
 * Intent. It then tallies sign-ups and attendees, where each list entry is either one
 * AttendeeDetail or a team list of them, and binds the list to Sign_Up_Adapter. Tapping the right
 * title text starts SignToAttend, which rebuilds an id string from the same list's attended flags,
 * posts it, and returns the list to the caller on success.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.AttendeeDetail;
import com.android.tataufo.util.RequestUtil;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.tataufo.widget.adapters.Sign_Up_Adapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckSignupActivity extends BaseActivity{
	
	private ImageLoader imageLoader;					//图片加载器
	private MyCustomButtonTitleWidget check_sigup_title; //标题栏
	
	/**
	 * Entries are either an AttendeeDetail or an ArrayList of AttendeeDetail for a team; the
	 * adapter gets this same list reference, and SignToAttend reads its flags when the right text
	 * is tapped.
	 */
	ArrayList<Object> activitiers;  //报名列表

	private Sign_Up_Adapter signUpAdapter;
	
	private TextView signup_index;  //报名统计
	private ListView signup_check;  //报名列表
	
	String private_key;
	long user_id;
	/**
	 * Counts people, not entries: a team whose first member is marked attended adds its full size.
	 */
	private int hasAttend = 0;  //已参加人数
	private int limit = 0;		//最大限制数
	long eventid = 0;			//活动id
	
	/**
	 * Total people signed up, with individuals and every team member counted; zero makes the
	 * confirm text just close the screen.
	 */
	int signnumber = 0;
	
	@Override
	public void loadContentView(){
		this.setContentView(R.layout.activity_checksignup);
		getUserInfo();
		
		Intent intent =getIntent();
		// Assumes the extra is present; a missing list would throw at activitiers.size() below.
		activitiers = (ArrayList<Object>) intent.getSerializableExtra("activitiers");
		limit = intent.getIntExtra("limit", 0);//最大人数
		// Defaults to -1 when absent, and that value would then go into the attend URL.
		eventid = intent.getLongExtra("eventid", -1);
		
		initImageLoader(); //图片资源配置
		check_sigup_title = (MyCustomButtonTitleWidget) findViewById(R.id.check_sigup_title);
		check_sigup_title.SetTitleText("查看报名");
		check_sigup_title.SetLeftButton(R.drawable.back_selector, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		check_sigup_title.SetRightText("确定", new OnRightTextClickListener() {
			
			@Override
			public void onClick(View v) {
				if(signnumber > 0){
					showProgressDialog();
					new SignToAttend().execute("");
				}else{
					finish();
				}
			}
		});

		// Example: [A attended, [B attended, C], D] gives signnumber 4 and hasAttend 3, because
		// the team counts as attended through its first member B.
		for(int i = 0; i < activitiers.size(); i++) {
			Class<?> cs = activitiers.get(i).getClass();
			if(AttendeeDetail.class == cs) {
				AttendeeDetail attend = (AttendeeDetail)activitiers.get(i);
				signnumber++;
				if(attend.isUser_attended()) {
					hasAttend++;
				}
			}else {
				// Any non-AttendeeDetail entry is treated as a team; an empty team throws on
				// get(0) after its size (0) is added, and the exception is only printed.
				try {
					ArrayList<Object> teamAttend = (ArrayList<Object>)activitiers.get(i);
					signnumber = signnumber + teamAttend.size();
					AttendeeDetail attend = (AttendeeDetail)teamAttend.get(0);
					if(attend.isUser_attended()) {
						hasAttend = hasAttend + teamAttend.size();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		

		signup_index = (TextView) findViewById(R.id.signup_index);
		signup_check = (ListView) findViewById(R.id.signup_check);
		
		if(signnumber > 0){
			// With limit 5 and hasAttend 3 the text reports 2 more places; a missing limit
			// defaults to 0, so any attendance shows 0 remaining.
			if(limit - hasAttend > 0){
				signup_index.setText("已参加" + hasAttend + "人,还有" + (limit - hasAttend) + "人可参加");
			}else{
				signup_index.setText("已参加" + hasAttend + "人,还有0人可参加");
			}
		}else{
			signup_index.setText("目前还没有人报名哦~");
			signup_check.setVisibility(View.GONE);
		}
		
		// The adapter also receives signup_index and the two counts, so it can work with the
		// summary text after this setup.
		signUpAdapter = new Sign_Up_Adapter(this, activitiers,imageLoader ,hasAttend, limit, signup_index);
		signup_check.setAdapter(signUpAdapter);
		
	}
	

	
	/**
	 * 获取用户私钥，userid;
	 */
	private void getUserInfo() {
		SharedPreferences info = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Missing preferences leave private_key null and user_id -100, and both are sent unchanged
		// in the attend request.
		private_key = info.getString("userkey", null);
		user_id = info.getLong("userid", -100);
	}

	@Override
	public void initComponents() {

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {

	}

	

	/**
	 * 初始化图片工具类
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		// Any exception during setup is swallowed, so imageLoader keeps whatever value it had and
		// is still handed to the adapter.
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext());
			ImageLoaderConfiguration config = builder
					.defaultDisplayImageOptions(options)
					.memoryCache(new WeakMemoryCache()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {

		}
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
	 * 报名
	 */
	class SignToAttend extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String url = "http://api.campus-app.example/event/" + eventid + "/attend/";
			boolean first = false;
			// Builds ids as "7,11&12": attended individuals and attended teams are separated by
			// commas, and members inside one team are joined with "&".
			StringBuffer attendeeId = new StringBuffer();
			AttendeeDetail attendeedetail;
			for(int j = 0; j < activitiers.size(); j++) {
				Class<?> cs = activitiers.get(j).getClass();
				if(AttendeeDetail.class == cs) {
					attendeedetail = (AttendeeDetail)activitiers.get(j);
					if(attendeedetail.isUser_attended()) {
						// first records whether anything has been written yet, so a comma is only
						// added before the second and later items.
						if(first==false) {
							attendeeId.append(attendeedetail.getId());
							first = true;
						}else {
							String tempattendeeId = attendeedetail.getId() + "";						
							attendeeId.append("," + tempattendeeId);
						}
					}
				}else {
					try {
						ArrayList<Object> attendee = (ArrayList<Object>)activitiers.get(j);
						Boolean isourteamAttend = false;
						attendeedetail = (AttendeeDetail)attendee.get(0);
						if(attendeedetail.isUser_attended()) {
							isourteamAttend = true;
						}
						// A team is included only when its first member is flagged attended, and
						// then every member id is written.
						if(isourteamAttend) {
							if(first) {
								attendeeId.append(",");
								for(int i=0; i < attendee.size(); i++){
									if(i == 0){
										String tempattendeeId = ((AttendeeDetail)attendee.get(i)).getId() + "";
										attendeeId.append(tempattendeeId);								
									}else{
										String tempattendeeId = ((AttendeeDetail)attendee.get(i)).getId() + "";									
										attendeeId.append("&" + tempattendeeId);
									}
								}
								isourteamAttend = false;
								first = true;
							}else {
								for(int i=0; i < attendee.size(); i++){
									if(i == 0){
										String tempattendeeId = ((AttendeeDetail)attendee.get(i)).getId() + "";
										attendeeId.append(tempattendeeId);								
									}else{
										String tempattendeeId = ((AttendeeDetail)attendee.get(i)).getId() + "";									
										attendeeId.append("&" + tempattendeeId);
									}
								}
								first = true;
								isourteamAttend = false;
							}
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("attendeeid", attendeeId.toString()));
			postParams.add(new BasicNameValuePair("privatekey", private_key));
			postParams.add(new BasicNameValuePair("userid", user_id + ""));
			// The blocking post runs on the background thread; its response string is handed to
			// onPostExecute.
			String result = RequestUtil.postWithMapString(url, postParams);
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			CheckSignupActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Success is any response containing "ok" in any letter case; a null
						// result throws in contains and goes to the failure branch.
						if(result.contains("ok") || result.contains("oK") || result.contains("Ok") || result.contains("OK")){
							Intent signup = new Intent();
							signup.putExtra("activitiers", activitiers);
							// Result code 0 equals Activity.RESULT_CANCELED, so the caller must
							// look at the returned list instead of expecting RESULT_OK.
							setResult(0, signup);
							Toast.makeText(CheckSignupActivity.this, "修改成功～", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(CheckSignupActivity.this, "修改失败～", Toast.LENGTH_SHORT).show();
							finish();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CheckSignupActivity.this, "修改失败～", Toast.LENGTH_SHORT).show();
						finish();
					}
					// Runs after finish() in every branch, so the dialog is still closed while the
					// activity shuts down.
					closeProgressDialog();
				}
			});
		}
	}
}
