/*
 * Collects four parts of a new event and submits them to the server. Content (title, body, poster)
 * comes back from a posting screen, the place from a place screen, the participant limit from a
 * people screen, and the start time from an in-place date and time dialog. Each accepted result
 * fills the shared eventDetail and sets its matching choose flag. The confirm button only starts
 * CreateOther when all four flags are true. CreateOther posts the fields with the stored user key
 * and id, parses the reply's data object back into eventDetail, and returns it to the caller
 * before finishing.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.telvara.model.EventDetail;
import com.android.tataufo.model.OtherActivityDetail;
import com.android.tataufo.model.PlaceDetail;
import com.android.tataufo.util.RequestUtil;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/****
 * 创建其他活动
 * */
public class CreateOtherActivity extends BaseActivity {
	/**
	 * Each step has three layouts: a clickable row, a "which_" placeholder, and a "_choose" view.
	 * When that step's choice is accepted, the placeholder is hidden and the chosen view is shown.
	 */
	private LinearLayout otheractivity_create, which_activity,
			otheractivity_choose;
	private LinearLayout activity_place, which_place, activityplace_choose;
	private LinearLayout activitytime_create;
	private LinearLayout activitypeople_create, which_activitypeople,
			activitypeople_choose;
	private TextView activitypoeple_num;
	private TextView activity_title, activity_discription, activity_place_name;
	private MyCustomButtonTitleWidget create_other_title;
	/**
	 * These request codes let onActivityResult tell apart the three screens started for a result.
	 */
	private final static int CREAT_ACTIVITY = 30; // 创建其他活动
	private final static int REQUEST_POEPLE = 31; // 请求人数限制
	private final static int CREAT_PLACE = 32; // 创建地址活动
	private ImageView activity_picture;
	LinearLayout activitytime_choose, which_activitytime;
	TextView activitytime_name;

	/**
	 * Singleton loader set up in initImageLoader and used only to show the poster image.
	 */
	private ImageLoader imageLoader;
	/**
	 * Read from preferences in getUserInfo and sent with the create request as the privatekey and
	 * userid fields.
	 */
	String private_key;
	Long user_id;

	/**
	 * Collects every choice before submission and is replaced by the server's parsed copy after a
	 * successful create.
	 */
	EventDetail eventDetail;

	/**
	 * Scratch date and time values. They are reset to the current moment each time the dialog
	 * opens, updated by the pickers, and read by the dialog's OK handler.
	 */
	int year, month, day, hour, minute;

	/**
	 * City passed in by the caller. It is forwarded to the place screen and sent with the request,
	 * with a fixed default used when it is null.
	 */
	String cityname;
	@Override
	public void loadContentView() {
		setContentView(R.layout.create_other_activity);
		// Runs first so private_key and user_id are set before any request can be built.
		getUserInfo();
		initImageLoader();// 加载图片的控件
		eventDetail = new EventDetail();
		cityname=getIntent().getStringExtra("cityname");
		create_other_title = (MyCustomButtonTitleWidget) findViewById(R.id.useractity_create_other_title);
		create_other_title.SetTitleText("创建活动");
		create_other_title
				.SetLeftButton(
						R.drawable.icon_back,
						new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
		
		// The checks run in a fixed order: content, address, time, then people. Only the first
		// missing step is reported, so a user with nothing chosen sees the content prompt.
		create_other_title.SetRightText("确定", new MyCustomButtonTitleWidget.OnRightTextClickListener() {

			@Override
			public void onClick(View v) {
			 if(chooseTitle&&chooseTime&&choosePeople&&chooseAddress){
				CreateOther createOther=new CreateOther();
				createOther.execute("");
			}else if(!chooseTitle){
			  Toast.makeText(CreateOtherActivity.this, "请创建活动内容～", Toast.LENGTH_SHORT).show();
			}else if(!chooseAddress){
				Toast.makeText(CreateOtherActivity.this, "请选择地址～", Toast.LENGTH_SHORT).show();
			}else if(!chooseTime){
			   Toast.makeText(CreateOtherActivity.this, "请选择时间～", Toast.LENGTH_SHORT).show();
			}else if(!choosePeople){
			   Toast.makeText(CreateOtherActivity.this, "请选择人数限制～", Toast.LENGTH_SHORT).show();
			
			}
			}
		});

		otheractivity_create = (LinearLayout) findViewById(R.id.other_activity_create);
		activity_place = (LinearLayout) findViewById(R.id.activity_place);
		activitytime_create = (LinearLayout) findViewById(R.id.activitytime_create);
		activitypeople_create = (LinearLayout) findViewById(R.id.activitypeople_create);

		which_activity = (LinearLayout) findViewById(R.id.which_activity);
		which_place = (LinearLayout) findViewById(R.id.which_place);
		which_activitytime = (LinearLayout) findViewById(R.id.which_activitytime);
		which_activitypeople = (LinearLayout) findViewById(R.id.which_activitypeople);

		otheractivity_choose = (LinearLayout) findViewById(R.id.other_activity_choose);
		activityplace_choose = (LinearLayout) findViewById(R.id.activity_place_choose);
		activitytime_choose = (LinearLayout) findViewById(R.id.activitytime_choose);
		activitypeople_choose = (LinearLayout) findViewById(R.id.activitypeople_choose);

		activity_picture = (ImageView) findViewById(R.id.activitty_picture);
		activitytime_name = (TextView) findViewById(R.id.create_details_time);
		activity_title = (TextView) findViewById(R.id.main_details_title);
		activity_discription = (TextView) findViewById(R.id.main_details_body);
		activity_place_name = (TextView) findViewById(R.id.create_place_name);
		activitypoeple_num = (TextView) findViewById(R.id.activitypoeple_num);
	  
	}

	@Override
	public void addListeners() {
		// The views used here are looked up in loadContentView, so that method must run first or
		// these calls fail on null.
		otheractivity_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent createintent = new Intent(CreateOtherActivity.this,
						PostOtherActivity.class);
				startActivityForResult(createintent, CREAT_ACTIVITY);
			}
	    });
		activity_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent placeintent = new Intent(CreateOtherActivity.this,
						OtherPlaceActivity.class);
				// The place screen receives the same city this screen was started with.
				placeintent.putExtra("cityname", cityname);
				startActivityForResult(placeintent, CREAT_PLACE);
			}
		});

		activitytime_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the fields are reset here, reopening the dialog starts from the current
				// time instead of the previous pick.
				final Calendar c = Calendar.getInstance();

				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CreateOtherActivity.this, AlertDialog.THEME_TRADITIONAL);
				View otheractivity_time = View.inflate(
						CreateOtherActivity.this,
						R.layout.otheractivity_time_dialog, null);
				DatePicker datePicker = (DatePicker) otheractivity_time
						.findViewById(R.id.datePicker);
				TimePicker timePicker=(TimePicker)otheractivity_time.findViewById(R.id.timePicker);
				// The listeners copy picker values into the fields because the OK handler reads
				// the fields, not the pickers. A picker left untouched keeps the current-time
				// value set above.
				datePicker.init(year, month, day,
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// 获得当前开始时间的年月日

								CreateOtherActivity.this.year = year;
								CreateOtherActivity.this.month = monthOfYear;
								CreateOtherActivity.this.day = dayOfMonth;

							}
						});/*
						 * 设置计划开始时间按钮点击后下拉文字显示当前时间（设置默认时间）
						 */
                  timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						CreateOtherActivity.this.hour=hourOfDay;
					    CreateOtherActivity.this.minute=minute;
					}
				});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Calendar months are zero-based, so month 0 is shown as 1.
								// Minutes under 10 get a leading zero (5 becomes "05"); hours are
								// not padded, so 9 and 5 give "9:05".
								StringBuffer sb = new StringBuffer();
								// month is zero-based
								sb.append(year + "年" + (month + 1) + "月")
										.append(day + "日  ")
										.append(hour+":");
								if(minute<10){
									sb.append("0"+minute);
								}else {
								sb.append(minute);
								}
								which_activitytime.setVisibility(View.GONE);
								activitytime_choose.setVisibility(View.VISIBLE);
								activitytime_name.setText(sb.toString());
								chooseTime=true;
								
								 // The calendar starts from now, so only year through minute are
								 // overwritten and the current seconds and milliseconds stay.
								 // Dividing by 1000 turns epoch milliseconds into whole seconds
								 // and drops that remainder.
								 final Calendar cal = Calendar.getInstance();
								 cal.set(Calendar.YEAR, year);  
					             cal.set(Calendar.MONTH, month);  
					             cal.set(Calendar.DAY_OF_MONTH,day); 
					             cal.set(Calendar.HOUR_OF_DAY, hour);
					             cal.set(Calendar.MINUTE, minute);
					             eventDetail.setBegin_time(cal.getTimeInMillis()/1000);
							}
						});
				builder.setView(otheractivity_time);
				builder.create();
				builder.show();

			}
		});

		activitypeople_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent peopleintent = new Intent(CreateOtherActivity.this,
						PeopleDetailActivity.class);
				startActivityForResult(peopleintent, REQUEST_POEPLE);
			}
		});
	}

	private void initImageLoader() {
		try {
			// Disk caching is on, images are scaled to exactly the target size, and 16-bit RGB_565
			// bitmaps halve memory per pixel compared with ARGB_8888.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getBaseContext()).defaultDisplayImageOptions(defaultOptions)
					.memoryCache(new WeakMemoryCache())
					.build();
			// Any exception in this block is swallowed, so imageLoader may stay null if the
			// failure happens before this assignment.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {
		}
	}

	/****
	 * 获取登录用户信息
	 */
	private void getUserInfo() {
		SharedPreferences sp = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// If nothing is stored, the key is null and the id is -100, and those values are sent as
		// they are ("-100" for userid).
		private_key = sp.getString("userkey", null);
		user_id = sp.getLong("userid", -100L);
	}
	/**
	 * These flags are set only by accepted results or the time dialog's OK button and are never
	 * cleared, so a later failed result keeps an earlier success.
	 */
	Boolean chooseTitle=false;
	Boolean chooseTime=false;
	Boolean choosePeople=false;
	Boolean chooseAddress=false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result with non-null data for a known request code is
		// applied. Each branch is wrapped so a bad payload only prints a stack trace.
		if (requestCode == REQUEST_POEPLE
				&& data != null) {
			try {
				// A missing "number" extra yields 0.
				int num_limit = data.getIntExtra("number", 0);
				activitypoeple_num.setText("已经有" + num_limit + "人参加");
				this.eventDetail.setNum_limit(num_limit);
				choosePeople=true;
				which_activitypeople.setVisibility(View.GONE);
				activitypeople_choose.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CREAT_ACTIVITY
				&& data != null) {
			try {
				OtherActivityDetail otherdialogActivityDetail = (OtherActivityDetail) data
						.getSerializableExtra("otherActivityDetail");
				activity_title.setText(otherdialogActivityDetail.getTitle());
				this.eventDetail.setTitle(otherdialogActivityDetail.getTitle());
				this.eventDetail.setBody(otherdialogActivityDetail.getDescription());
				// An empty photo list throws here after title and body are already set. The catch
				// then leaves chooseTitle false and the placeholder visible.
				this.eventDetail.setPoster(otherdialogActivityDetail.getPhotourls().get(0));
				// The stored poster value is a path appended to the image host base to form the
				// display URL.
				imageLoader.displayImage("http://img.eventhub.example"
						+ this.eventDetail.getPoster(), activity_picture);
				chooseTitle=true;
            	 which_activity.setVisibility(View.GONE);
				otheractivity_choose.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CREAT_PLACE
				&& data != null) {
			try {
				PlaceDetail placeDetail=(PlaceDetail)data.getSerializableExtra("placeDetail");
				activity_place_name.setText(placeDetail.getName());
				this.eventDetail.setActivity_address(placeDetail.getAddress());
				// The geo field is latitude and longitude joined by one space.
				this.eventDetail.setGeo(placeDetail.getLat()+" "+placeDetail.getLonti());
				chooseAddress=true;
				which_place.setVisibility(View.GONE);
				activityplace_choose.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The superclass is called for every request code, whether or not a branch above handled
		// it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initComponents() {
	}

	
	@Override
	public void doProgress() {
		}
	
	/**
	 * Runs the create request off the main thread. The string parameter passed to execute is
	 * ignored.
	 */
	class CreateOther extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Falls back to a fixed default city when none was passed in.
			nameValuePairs.add(new BasicNameValuePair("city",cityname != null ? cityname : "上海"));
			nameValuePairs.add(new BasicNameValuePair("category","其他"));
			// Title, poster, geo and address are sent only when not null. The limit and begin time
			// below are always sent as text.
			if (eventDetail.getTitle() != null) {
				nameValuePairs.add(new BasicNameValuePair("title",
						eventDetail.getTitle()));
			}
			if (eventDetail.getPoster() != null) {
				nameValuePairs.add(new BasicNameValuePair("poster",
						eventDetail.getPoster()));
			}
			if (eventDetail.getGeo() != null) {
				nameValuePairs.add(new BasicNameValuePair("geo",
						eventDetail.getGeo()));
			}
			if (eventDetail.getActivity_address() != null) {
				nameValuePairs.add(new BasicNameValuePair("address",
						eventDetail.getActivity_address()));
			}
			nameValuePairs.add(new BasicNameValuePair("privatekey", private_key));
			nameValuePairs.add(new BasicNameValuePair("userid", ""
					+ user_id));
			nameValuePairs.add(new BasicNameValuePair("limit", eventDetail
					.getNum_limit() + ""));
			nameValuePairs.add(new BasicNameValuePair("begin_time", eventDetail
					.getBegin_time() + ""));
			nameValuePairs.add(new BasicNameValuePair("source", "0"));
			String url = "https://api.eventhub.example/event/create/";
			// The response body is returned as the task result and passed on to onPostExecute.
			return RequestUtil.postWithMapString(url, nameValuePairs);
		}

		/**
		 * 创建其他活动成功后跳转
		 * */
		@Override
		protected void onPostExecute(final String result) {
			// onPostExecute already runs on the main thread, so this Runnable runs immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Gson g = new Gson();
						// The reply must be JSON with a "data" object. A null or malformed reply
						// throws, shows the failure toast and finishes without setting a result.
						JSONObject json = new JSONObject(result);
						eventDetail = g.fromJson(json.getJSONObject("data")
								.toString(), EventDetail.class);
						Intent intent = new Intent();
						intent.putExtra("eventDetail", eventDetail);
						// The result code 0 equals RESULT_CANCELED, so the caller has to read the
						// eventDetail extra rather than test for RESULT_OK.
						setResult(0, intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CreateOtherActivity.this, "创建失败～",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
	}
}
