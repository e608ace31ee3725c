/*
 * Gathers four choices for an eating event (a restaurant, a start time, an attendee limit with
 * invited friends, and a description) into one EventDetail, then posts them to a server to create
 * the event. The restaurant, people and description choices come back from sub-screens started for
 * a result, and the time comes from a date/time dialog. Each handler copies its values into
 * eventDetail, swaps the placeholder layout for the filled-in layout and sets the matching choose
 * flag. The confirm button calls createEatActivity only when all four flags are set, and CreatEat
 * sends the request in the background, parses the reply and returns the new event to the caller.
 * addListeners needs loadContentView to have run first, because it dereferences the views looked
 * up there.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.EventDetail;
import com.android.telvara.model.RestaurantDetail;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.SelectFriendAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

public class CreateEatActivity extends BaseActivity{
	
	//------------------------标题栏---------------------------
	private MyCustomButtonTitleWidget create_eat_title;
	
	//------------------------图片获取器-------------------------
	private ImageLoader imageLoader;
	
	//----------------------四个可选按钮-------------------------
	private LinearLayout restaurant_create,eattime_create,attendpeople_create
			,eat_detail_create;

	//----------------------请选择部分-----------------------------
	private LinearLayout which_restaurant,which_attendpeople
			,which_eatdetail;
	LinearLayout which_eattime;
	
	//---------------------已选择之后的呈现形式---------------------
	private LinearLayout restaurant_choose,attendpeople_choose
			,eatdetail_choose;
	LinearLayout eattime_choose;
	
	//--------------------餐厅选择后状况-----------------------------
	private ImageView restaurant_picture;
	private TextView restaurant_title,restaurant_pay,restaurant_address;
	
	//--------------------吃度娘选择后状况---------------------------
	private TextView eatdetail_name;
	
	//--------------------吃时间选择后状况--------------------------
	TextView eattime_name;
	
	//--------------------吃啥人部分的选择后状况---------------------
	private TextView attendpoeple_num;
	
	//--------------------评价图片-----------------------------------
	private ImageView restaurant_pic;
	
	//-----------------------活动详情-------------------------------
	EventDetail eventDetail;
	
	//-----------------------个人信息---------------------------------
	private String latitude;
	private String longitude;
	private String private_key;
	private Long user_id;
	
	String cityname;
	//----------------------选择好友部分-----------------------------
	private SelectFriendAdapter friendAdapter;
	/**
	 * This list is shared with friendAdapter, which holds the same instance, so it is always
	 * cleared and refilled in place rather than replaced.
	 */
	ArrayList<ActivityFriend> friendChooser;
	private GridView grid_eat_photo;
	
	/**
	 * These request codes tell the three sub-screens apart in onActivityResult; the time choice
	 * uses a dialog and needs no code.
	 */
	private static final int RESTAURANT_REQUEST = 20;
	private static final int ATTENDPEOPLE_REQUEST = 21;
	private static final int DETAIL_REQUEST = 22;
	
	//-----------------------时间有关的部分-----------------------------
	private final int  DATE_PICKER_ID=1;  
	/**
	 * These hold the dialog's current picks: reset to now on each tap of the time row, updated by
	 * the picker listeners, and read by the confirm button. month is zero-based as in
	 * Calendar.MONTH.
	 */
	int year,month,day,hour,minute;
	
	
	/**
	 * Each flag turns true once its section holds a value. The confirm button needs all four set,
	 * and the back button asks before exiting if any is set.
	 */
	Boolean chooseRestaurant=false;
	Boolean chooseTime=false;
	Boolean chooseDetail=false;
	Boolean choosePeople=false;
	/**
	 * The last text returned by the description screen, passed back to it as an extra on the next
	 * visit; it starts empty.
	 */
	String description="";
	
	/**
	 * The attendee limit, 4 by default; it is sent to the people screen and is the fallback when
	 * that screen returns no "number" extra.
	 */
	int number=4;
	@Override
	public void initComponents() {
		
	}

	private void getUserInfo(){
		// Reads credentials from the private "userinfo" preferences; a missing userid becomes -100
		// and missing strings become null, and the key and id are sent with every create request.
		SharedPreferences settings = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		private_key = settings.getString("userkey", null);
		user_id = settings.getLong("userid", -100);
		latitude = settings.getString("latitude", null);
		longitude = settings.getString("longitude",null);
	}
	private void initImageLoader(){
		try{
			// Sets up the shared ImageLoader with disk caching, exact scaling, RGB_565 bitmaps (2
			// bytes per pixel) and a weak-reference memory cache; exceptions are swallowed.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		ImageLoaderConfiguration config  = new ImageLoaderConfiguration.Builder(getBaseContext())
		.defaultDisplayImageOptions(options)
		.memoryCache(new WeakMemoryCache())
		.build();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		}catch(Exception e){
			
		}
		
	}
	@Override
	public void addListeners() {
		restaurant_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent restaurantIntent = new Intent(CreateEatActivity.this,RestaurantChooseActivity.class);
				// Forwards the city received from the launching intent.
				restaurantIntent.putExtra("cityname", cityname);
				startActivityForResult(restaurantIntent, RESTAURANT_REQUEST);
			}
		});
		eattime_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Built fresh on every tap, so the label shows only this confirmation's values.
				final StringBuffer tim=new StringBuffer();
				Calendar calendar = Calendar.getInstance();
				year  = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day   = calendar.get(Calendar.DAY_OF_MONTH);
				hour  = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateEatActivity.this,AlertDialog.THEME_HOLO_LIGHT);
				View inflater;
			    inflater = View.inflate(CreateEatActivity.this, R.layout.eatactivity_time_dialog, null);  
			    DatePicker date = (DatePicker) inflater.findViewById(R.id.eat_setTime);  
			    TimePicker timePicker = (TimePicker) inflater.findViewById(R.id.eat_setTime1); 
			    // init sets the starting date and registers the listener in one call.
			    date.init(year, month, day, new DatePicker.OnDateChangedListener(){
					@Override
					public void onDateChanged(DatePicker v, int y,
							int m, int d) {
						year  = y;
						month = m;
						day   = d;
					}
			    });
			    // The listener fires only on changes, so if the user leaves the time alone, hour
			    // and minute keep the values read from the calendar above.
			    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {  
	                 @Override  
	                 public void onTimeChanged(TimePicker view, int h,  
	                         int m) {  
	                	hour = h;
	                	minute = m;
	                 }  
	                });  
			    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Month is shown one-based and minutes are padded to two digits, e.g.
						// month index 0 shows as 1 and minute 5 shows as "05" while 30 stays "30".
						tim.append(year+"年"+(month+1)+"月");
						tim.append(day+"日  ");
						tim.append(hour+":");
						if(minute<10){
							tim.append("0"+minute);
						}else{
							tim.append(minute);
						}
						which_eattime.setVisibility(View.GONE);
						eattime_choose.setVisibility(View.VISIBLE);
						eattime_name.setText(tim.toString());
						chooseTime=true;
						// A fresh Calendar starts at the current moment, and only year through
						// minute are overwritten, so the current seconds and milliseconds remain
						// until the division by 1000 below truncates them.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH,day);
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						long mto=calendar.getTimeInMillis();
						// begin_time is stored in whole seconds since the epoch, not milliseconds.
						eventDetail.setBegin_time(mto/1000);
					}
			    });
				builder.setView(inflater);  
	            builder.create();  
	            builder.show();  
			}
		});
	     attendpeople_create.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Sends the current limit and friend list as extras so the people screen receives
				// the previous selection.
				Intent peopleIntent = new Intent(CreateEatActivity.this,PeopleDetailActivity.class);
				peopleIntent.putExtra("number", number);
				peopleIntent.putExtra("friendChooser", friendChooser);
				
				startActivityForResult(peopleIntent, ATTENDPEOPLE_REQUEST);
			}
	    	 
	     });
	     	 eat_detail_create.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent descriptionIntent = new Intent(CreateEatActivity.this,EatDescriptionActivity.class);
					descriptionIntent.putExtra("description",description);
					startActivityForResult(descriptionIntent,DETAIL_REQUEST);
				}
		    	 
		     });
		
	}

	/*
	 * 发送创建活动的请求
	 * 
	 * */
	public void createEatActivity(){
    	// Title, poster, geo, address, body and place are added only when non-null; they come from
    	// the restaurant result and the description. City, category, key, user id, limit and begin
    	// time are always sent, as strings.
    	List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    	nvps.add(new BasicNameValuePair("city", this.cityname));
    	nvps.add(new BasicNameValuePair("category", "2"));//吃的类型是2
    	if(eventDetail.getTitle()!=null)
    	nvps.add(new BasicNameValuePair("title", eventDetail.getTitle()));
    	if(eventDetail.getPoster()!=null)
    	nvps.add(new BasicNameValuePair("poster", eventDetail.getPoster()));
    	if(eventDetail.getGeo()!=null)
    	nvps.add(new BasicNameValuePair("geo", eventDetail.getGeo()));
    	if(eventDetail.getActivity_address()!=null)
    	nvps.add(new BasicNameValuePair("address", eventDetail.getActivity_address()));
    	if(eventDetail.getBody()!=null)
    	nvps.add(new BasicNameValuePair("body", eventDetail.getBody()));
    	if(eventDetail.getDetail_place()!=null)
    	nvps.add(new BasicNameValuePair("place", eventDetail.getDetail_place()));
    	nvps.add(new BasicNameValuePair("privatekey", private_key));
    	nvps.add(new BasicNameValuePair("userid", user_id+""));
    	nvps.add(new BasicNameValuePair("limit",eventDetail.getNum_limit()+""));
    	nvps.add(new BasicNameValuePair("begin_time", eventDetail.getBegin_time()+""));
    	// Friend ids are joined with commas, e.g. ids 7, 12 and 30 give "7,12,30"; an empty list
    	// sends no attendees pair at all.
    	if(friendChooser!=null&&friendChooser.size()>0){
    		StringBuffer sb = new StringBuffer();
    		for(int i=0;i<friendChooser.size();i++){
    			if(i==0){
    				sb.append(friendChooser.get(i).getUserid());
    			}else{
    				sb.append(","+friendChooser.get(i).getUserid());
    			}
    		}
    		nvps.add(new BasicNameValuePair("attendees",sb.toString()+""));
    	}
    	// The progress dialog opened here is closed at the end of the result runnable, on both the
    	// success and failure paths.
    	showProgressDialog();
    	new CreatEat().execute(nvps);
	}
	/**
	 * Posts the form pairs off the UI thread, then turns the reply into an EventDetail or an error
	 * toast. Both outcomes finish the activity.
	 */
	class CreatEat extends AsyncTask<List<NameValuePair>,String,String>{

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			String result = null;
			result = RequestUtil.postWithMapString("https://py.eventapp.example/event/create/", params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			CreateEatActivity.this.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					try {
						// A reply that is not JSON, or that lacks "data" or any of the required
						// keys read here, throws and falls to the outer catch.
						JSONObject data = new JSONObject(result).getJSONObject("data");
						EventDetail eventAtten = new EventDetail();
						eventAtten.setPk(data.getLong("pk"));
						eventAtten.setActivity_address(data.getString("activity_address"));
						eventAtten.setTitle(data.getString("title"));
						eventAtten.setPoster(data.getString("poster"));
						eventAtten.setCity(data.getString("city"));
						eventAtten.setBegin_time(data.getLong("begin_time"));
						eventAtten.setBody(data.getString("body"));
						eventAtten.setCategory(data.getString("category"));
						eventAtten.setCreated_at(data.getLong("created_at"));
						eventAtten.setGeo(data.getString("geo"));
						eventAtten.setNum_likes(data.getInt("num_likes"));
						eventAtten.setNum_limit(data.getInt("num_limit"));
						eventAtten.setNum_posts(data.getInt("num_posts"));
						eventAtten.setStatus(data.getInt("status"));
						// Albums are parsed in their own try block: any failure skips setAlbums
						// entirely but does not stop the creation from succeeding.
						ArrayList<ActivityAlbumInfo> albumlist = new ArrayList<ActivityAlbumInfo>();
						try{
							JSONArray albums = data.getJSONArray("albums");
							for(int i=0;i<albums.length();i++){
								ActivityAlbumInfo albuminfo = new ActivityAlbumInfo();
								albuminfo.setAlbum(albums.getJSONObject(i).getString("album"));
								albuminfo.setId(albums.getJSONObject(i).getLong("id"));
								albumlist.add(albuminfo);
							}
							eventAtten.setAlbums(albumlist);
						}catch(Exception e){
							
						}
						// owner and activitiers are read outside the inner try blocks, so missing
						// either one sends control to the error path.
						AttendeeDetail owner = new AttendeeDetail();
						JSONObject onwer = data.getJSONObject("owner");
						owner.setAvatar(onwer.getString("avatar"));
						owner.setId(onwer.getLong("id"));
						owner.setNickname(onwer.getString("nickname"));
						owner.setUsername(onwer.getString("username"));
						
						eventAtten.setOwnner(owner);
						JSONArray activitiers = data.getJSONArray("activitiers");
						// A failure on one entry stops the loop, but entries parsed before it stay
						// in the list.
						try{
							for(int i =0;i<activitiers.length();i++){
								// Each element is either one object, added as one AttendeeDetail,
								// or a nested array, added as a single ArrayList; other types are
								// skipped. For example, [{..},[{..},{..}]] yields two entries: one
								// attendee and one list of two.
								if(activitiers.get(i).getClass()==JSONObject.class){
									JSONObject activieObj = (JSONObject) activitiers.get(i);
									AttendeeDetail attende = new AttendeeDetail();
									attende.setAvatar(activieObj.getString("avatar"));
									attende.setId(activieObj.getLong("id"));
									attende.setUser_liked(activieObj.getBoolean("user_liked"));
									attende.setUser_attended(activieObj.getBoolean("user_attended"));
									attende.setUsername(activieObj.getString("username"));
									attende.setNickname(activieObj.getString("nickname"));
									eventAtten.getActivitiers().add(attende);
								}else if(activitiers.get(i).getClass()==JSONArray.class){
									JSONArray activitierGroup = (JSONArray) activitiers.get(i);
									ArrayList<AttendeeDetail> list = new ArrayList<AttendeeDetail>();
									for(int j=0;j<activitierGroup.length();j++){
										AttendeeDetail attende = new AttendeeDetail();
										attende.setAvatar(activitierGroup.getJSONObject(j).getString("avatar"));
										attende.setId(activitierGroup.getJSONObject(j).getLong("id"));
										attende.setUser_liked(activitierGroup.getJSONObject(j).getBoolean("user_liked"));
										attende.setUser_attended(activitierGroup.getJSONObject(j).getBoolean("user_attended"));
										attende.setUsername(activitierGroup.getJSONObject(j).getString("username"));
										attende.setNickname(activitierGroup.getJSONObject(j).getString("nickname"));
										list.add(attende);
									}
									eventAtten.getActivitiers().add(list);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						eventDetail = eventAtten;
						if(eventDetail!=null){
							// The parsed event goes back to the caller with result code 0, and the
							// screen closes.
							Intent resultIntent = new Intent();
							resultIntent.putExtra("eventDetail", eventDetail);
							setResult(0,resultIntent);
							Toast.makeText(CreateEatActivity.this, "创建成功～", Toast.LENGTH_SHORT).show();
							CreateEatActivity.this.finish();
						}
						
					} catch (Exception e) {
						// Fallback: shows the server's error.errmsg if the reply has one;
						// otherwise shows a generic toast. Either way the screen closes, so a
						// failed attempt also discards the user's choices.
						try {
							JSONObject error = new JSONObject(result);
							Toast.makeText(CreateEatActivity.this, error.
									getJSONObject("error").getString("errmsg"), Toast.LENGTH_SHORT).show();
							CreateEatActivity.this.finish();
						} catch (JSONException e1) {
							Toast.makeText(CreateEatActivity.this, "创建失败～", Toast.LENGTH_SHORT).show();
							CreateEatActivity.this.finish();
						}
					}
					closeProgressDialog();
				}
				
			});
			
		}
		
	}

	@Override
	public void loadContentView() {
		// The image loader must be ready before the friend adapter is built with it below, and
		// user info must be loaded before any request is sent.
		setContentView(R.layout.create_eat_activity);
		initImageLoader();
		getUserInfo();
		Intent intent = getIntent();
		cityname = intent.getStringExtra("cityname");
		create_eat_title = (MyCustomButtonTitleWidget) findViewById(R.id.create_eat_title);
		create_eat_title.SetTitleText("创建活动");
		create_eat_title.SetLeftButton(R.drawable.title_back_icon, new MyCustomButtonTitleWidget.OnLeftButtonClickListener(){

			@Override
			public void onClick(View v) {
				// Leaves at once when nothing was chosen; otherwise it defers to
				// Util.makeSureToExit.
				if(chooseRestaurant||chooseTime||choosePeople||chooseDetail){
					Util.makeSureToExit(CreateEatActivity.this);
				}else{
					CreateEatActivity.this.finish();
				}
			}
			
		});
		create_eat_title.SetRightText("确定", new MyCustomButtonTitleWidget.OnRightTextClickListener(){

			@Override
			public void onClick(View v) {
				// Only the first missing section in the order restaurant, time, people, detail
				// gets a toast, e.g. with people and detail both missing, only the people toast
				// appears.
				if(chooseRestaurant&&chooseTime&&choosePeople&&chooseDetail){
					createEatActivity();
				}else if(!chooseRestaurant){
					Toast.makeText(CreateEatActivity.this, "请选择餐厅～", Toast.LENGTH_SHORT).show();
				}else if(!chooseTime){
					Toast.makeText(CreateEatActivity.this, "请选择时间～", Toast.LENGTH_SHORT).show();
				}else if(!choosePeople){
					Toast.makeText(CreateEatActivity.this, "请选择人数限制～", Toast.LENGTH_SHORT).show();
				}else if(!chooseDetail){
					Toast.makeText(CreateEatActivity.this, "请添加活动描述～", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		//创建四个部分的按钮（LinearLayout组成）
		restaurant_create = (LinearLayout)findViewById(R.id.restaurant_create);
		eattime_create = (LinearLayout)findViewById(R.id.eattime_create);
		attendpeople_create = (LinearLayout)findViewById(R.id.attendpeople_create);
		eat_detail_create = (LinearLayout)findViewById(R.id.eat_detail_create);
		
		//创建四个部分的“请选择”
		which_restaurant = (LinearLayout)findViewById(R.id.which_restaurant);
		which_eattime = (LinearLayout)findViewById(R.id.which_eattime);
		which_attendpeople = (LinearLayout)findViewById(R.id.which_attendpeople);
		which_eatdetail = (LinearLayout)findViewById(R.id.which_eatdetail);
		
		//创建四个部分选择后的布局
		restaurant_choose = (LinearLayout)findViewById(R.id.restaurant_choose);
		eattime_choose = (LinearLayout)findViewById(R.id.eattime_choose);
		attendpeople_choose = (LinearLayout)findViewById(R.id.attendpeople_choose);
		eatdetail_choose = (LinearLayout)findViewById(R.id.eatdetail_choose);
		
		//设置吃是啥部分的信息
		restaurant_picture = (ImageView)findViewById(R.id.restaurant_picture);
		restaurant_title = (TextView)findViewById(R.id.restaurant_title);
		restaurant_pay = (TextView)findViewById(R.id.restaurant_pay);
		restaurant_address = (TextView)findViewById(R.id.restaurant_address);
		
		//设置吃度娘部分
		eatdetail_name = (TextView)findViewById(R.id.eatdetail_name);
		
		//设置吃时间部分
		eattime_name = (TextView)findViewById(R.id.eattime_name);
		
		//设置吃啥人部分
		attendpoeple_num = (TextView)findViewById(R.id.attendpeople_num);
		
		//评分图片部分
		restaurant_pic = (ImageView)findViewById(R.id.restaurant_pic);
		
		//初始化eventdetail
		eventDetail = new EventDetail();
		
		// The adapter keeps a reference to friendChooser, which is why results refill that same
		// list.
		grid_eat_photo = (GridView) findViewById(R.id.grid_eat_photo);
		friendChooser = new ArrayList<ActivityFriend>();
		friendAdapter = new SelectFriendAdapter(CreateEatActivity.this,friendChooser,imageLoader);
		grid_eat_photo.setAdapter(friendAdapter);
	}

	@Override
	public void doProgress() {
		
	}
	@Override  
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {  
	    // Each branch needs non-null data, and resultCode is not checked, so any returned data is
	    // applied.
	    if(requestCode==RESTAURANT_REQUEST&&data!=null){
	    	try{
	    		RestaurantDetail restaurantDetail = (RestaurantDetail) data.getSerializableExtra("restaurantDetail");
	    		eventDetail.setTitle(restaurantDetail.getName());
	    	    restaurant_title.setText(restaurantDetail.getName());
	    	    // A price above 0.1 is shown per person; 0 or anything at most 0.1 hides the price
	    	    // row.
	    	    if(restaurantDetail.getAvg_price()>0.1){
	    	    	restaurant_pay.setVisibility(android.view.View.VISIBLE);
	    	    	restaurant_pay.setText(restaurantDetail.getAvg_price()+"元/人");
	    	    }else{
	    	    	restaurant_pay.setVisibility(android.view.View.GONE);
	    	    }
	    	    
	    	    if(restaurantDetail.getCategories()!=null&&restaurantDetail.getCategories().size()>0){
	    	    	// The first category is appended after a dot, e.g. address "A" with categories
	    	    	// ["B", "C"] shows "A.B".
	    	    	restaurant_address.setText(restaurantDetail.getAddress()+"."+restaurantDetail.getCategories().get(0));
	    		}else{
	    			restaurant_address.setText(restaurantDetail.getAddress());
	    		}
	    	    
	    		// The small photo fills the thumbnail, while the full photo_url becomes the event
	    		// poster below.
	    		imageLoader.displayImage(restaurantDetail.getS_photo_url(), restaurant_picture);
	    		imageLoader.displayImage(restaurantDetail.getRating_s_img_url(),restaurant_pic);
	    		
	    		chooseRestaurant=true;
	    		
	    		eventDetail.setTitle(restaurantDetail.getName());
	    		eventDetail.setPoster(restaurantDetail.getPhoto_url());
	    		eventDetail.setDetail_place(restaurantDetail.getName());
	    		eventDetail.setActivity_address(restaurantDetail.getAddress());
	    		// geo is latitude and longitude joined by one space, e.g. "31.2 121.5".
	    		eventDetail.setGeo(restaurantDetail.getLatitude()+" "+restaurantDetail.getLongitude());
	    		which_restaurant.setVisibility(View.GONE);
	    		restaurant_choose.setVisibility(View.VISIBLE);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }else if(requestCode==ATTENDPEOPLE_REQUEST&&data!=null){
	    	try{
    		
	    		// A missing extra falls back to the default limit of 4.
	    		number = data.getIntExtra("number", 4);
	    		ArrayList<ActivityFriend> chosenFriends = (ArrayList<ActivityFriend>) data.getSerializableExtra("friendChooser");
	    		// The list is refilled in place so the adapter sees the change; a null or empty
	    		// result leaves it empty.
	    		friendChooser.clear();
	    		if(chosenFriends!=null&&chosenFriends.size()>0){
	    			friendChooser.addAll(chosenFriends);
	    		}
	    		friendAdapter.notifyDataSetChanged();
	    		
	    		eventDetail.setNum_limit(number);
	    		
	    	    attendpoeple_num.setText("活动限制"+number+"人参加");
	    	    
	    	    eventDetail.setNum_limit(number);
	    	    
	    	    choosePeople=true;
	    	    
	    	    which_attendpeople.setVisibility(View.GONE);
	    	    
	    	    attendpeople_choose.setVisibility(View.VISIBLE);
	    		
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	}else if(requestCode==DETAIL_REQUEST&&data!=null){
	    	try{
	    		description = data.getStringExtra("description");
	    		// Whitespace counts as empty only for this check; the stored text keeps its
	    		// spaces. Blank text clears chooseDetail and shows the placeholder again.
	    		if(!TextUtils.isEmpty(description.trim())){
	    			chooseDetail=true;
		    		eatdetail_name.setText(description+"");
		    		which_eatdetail.setVisibility(View.GONE);
		    		eatdetail_choose.setVisibility(View.VISIBLE);
		    		eventDetail.setBody(description+"");
	    		}else{
	    			chooseDetail=false;
	    			which_eatdetail.setVisibility(View.VISIBLE);
	    			eatdetail_choose.setVisibility(View.GONE);
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	}
	    // The superclass is called after the result has been handled, for every request code.
	    super.onActivityResult(requestCode, resultCode, data);  
	}  

}
