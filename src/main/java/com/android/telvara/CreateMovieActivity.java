/*
 * Collects a movie, a cinema, a start time, a head-count limit with invited friends and a
 * description, then posts them to a server to create an event. Each tappable row either starts a
 * picker activity for a result or, for the time, opens a date and time dialog. onActivityResult
 * and that dialog copy each choice into the shared eventDetail and set one of five choose flags.
 * The title's right button submits only when all five flags are true, through creatMovieActivity
 * and the CreateMovie task, whose parsed reply is returned to the caller before the screen closes.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.AttendeeDetail;
import com.android.tataufo.model.CinemaDetail;
import com.android.telvara.model.EventDetail;
import com.android.tataufo.model.MovieDetail;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.telvara.widget.OnWheelChangedListener;
import com.android.telvara.widget.OnWheelScrollListener;
import com.android.telvara.widget.WheelView;
import com.android.tataufo.widget.adapters.ArrayWheelAdapter;
import com.android.tataufo.widget.adapters.SelectFriendAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMovieActivity extends BaseActivity {
	/**
	 * Request codes route each picker's reply to its branch in onActivityResult; the two result
	 * keys name the extras in which the movie and cinema pickers return their choice.
	 */
	public static final int MOVIE_REQUEST = 10;
	public static final int CINEMA_REQUEST = 11;
	public static final int PEOPLE_REQUEST = 12;
	private static final int DETAIL_REQUEST=22;
	public static final String MOVIE_RESULT = "MOVIE_RESULT";
	public static final String CINEMA_RESULT = "CINEMA_RESULT";

	private ImageLoader imageLoader;

	private MyCustomButtonTitleWidget create_movie_title;
	private int screenwidth;
	private int screenheight;
	private LinearLayout which_movie;
	private LinearLayout which_cinema;
	private LinearLayout which_moviedetail;
	private LinearLayout movie_choose;
	private LinearLayout moviedetail_choose;
	private LinearLayout movie_create;
	private LinearLayout movie_detail_create;
	private LinearLayout cinema_create;
	private LinearLayout time_create;
	private LinearLayout people_create;

	private ImageView movie_picture;
	private TextView movie_director;
	private TextView movie_actor;
	private TextView movie_name;
	private TextView movie_catogory;
	private TextView movie_time;
	private TextView cinema_name;
	private LinearLayout cinema_choose;
	private TextView moviedetail_name;

	LinearLayout which_time;
	LinearLayout time_choose;
	TextView time_pick;

	private GridView grid_photo;

	private LinearLayout which_people;
	private LinearLayout people_choose;
	private TextView attend_num;
	
	/**
	 * Both are read from the "userinfo" preferences in getUserInfo and sent with every create
	 * request; private_key is null and user_id is -100 when nothing is stored.
	 */
	private String private_key;
	private Long user_id;

	/**
	 * Set while the province wheel is being dragged, so onChanged skips rebuilding the city wheel
	 * until onScrollingFinished applies the final position.
	 */
	boolean scrolling = false;
	/**
	 * Head-count limit: it starts at 4, is handed to PeopleDetailActivity and is read back from
	 * it, falling back to 4 if the reply lacks it.
	 */
	int number = 4;
	/**
	 * Written by the date and time picker listeners and read by the dialog's OK button; month is
	 * zero-based, as Calendar reports it.
	 */
	int year, month, day, hour, minute;
	ArrayList<ActivityFriend> friendChooser;
	private SelectFriendAdapter friendAdapter;
	/**
	 * Accumulates every choice for creatMovieActivity to send; on success it is replaced by the
	 * event parsed from the server reply.
	 */
	EventDetail eventDetail;
	/**
	 * cityid is -1 when the starting intent carries no "cityid".
	 */
	int cityid;
	String cityname;
	/**
	 * The back button checks whether any flag is set; submitting needs all five.
	 */
	boolean chooseMovie = false;
	boolean chooseCinema = false;
	boolean chooseTime = false;
	boolean choosePeople = false;
	boolean chooseDetail=false;

	/**
	 * Last text returned by the description screen, passed back in so an earlier description can
	 * be edited rather than retyped.
	 */
	String description="";
	public void initComponents() {

	}

	/**
	 * The image loader is set up before the friend adapter is built further down, because the
	 * adapter is given imageLoader.
	 */
	@Override
	public void loadContentView() {
		setContentView(R.layout.create_movie);
		initImageLoader();
		getUserInfo();
		cityname=this.getIntent().getStringExtra("cityname");
		cityid=this.getIntent().getIntExtra("cityid", -1);
		eventDetail=new EventDetail();
		create_movie_title = (MyCustomButtonTitleWidget) findViewById(R.id.create_movie_title);
		create_movie_title.SetTitleText("创建活动");
		create_movie_title.SetLeftButton(R.drawable.back_btn_bg,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						// Once any choice has been made, leaving goes through Util.makeSureToExit
						// instead of finishing at once.
						if(chooseMovie||chooseCinema||chooseTime||choosePeople||chooseDetail)
							Util.makeSureToExit(CreateMovieActivity.this);
						else
							finish();
					}
				});
		create_movie_title.SetRightText("确定", new OnRightTextClickListener() {
			@Override
			public void onClick(View button) {
				// When something is missing, only one toast is shown, for the first missing choice
				// in the order movie, cinema, time, people, detail.
				if(chooseMovie&&chooseCinema&&chooseTime&&choosePeople&&chooseDetail)
					creatMovieActivity();
				else if(!chooseMovie)
					Toast.makeText(CreateMovieActivity.this, "请选择电影～", Toast.LENGTH_SHORT).show();
				else if(!chooseCinema)
					Toast.makeText(CreateMovieActivity.this, "请选择影院～", Toast.LENGTH_SHORT).show();
				else if(!chooseTime)
					Toast.makeText(CreateMovieActivity.this, "请选择时间～", Toast.LENGTH_SHORT).show();
				else if(!choosePeople)
					Toast.makeText(CreateMovieActivity.this, "请设置人数限制～", Toast.LENGTH_SHORT).show();
				else if(!chooseDetail)
					Toast.makeText(CreateMovieActivity.this, "请填写活动详情～", Toast.LENGTH_SHORT).show();
			}
		});

		// Screen size is kept for makeDoubleWindow, which sizes its popup to the full width and
		// half the height.
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		screenheight = display.getHeight();

		which_movie = (LinearLayout) this.findViewById(R.id.which_movie);
		which_cinema = (LinearLayout) this.findViewById(R.id.which_cinema);
		which_time = (LinearLayout) this.findViewById(R.id.which_time);
		which_people = (LinearLayout) this.findViewById(R.id.which_people);
		which_moviedetail=(LinearLayout) this.findViewById(R.id.which_moviedetail);
		
		time_choose=(LinearLayout) this.findViewById(R.id.time_choose);
		time_pick = (TextView) this.findViewById(R.id.time_pick);

		movie_choose = (LinearLayout) this.findViewById(R.id.movie_choose);
		moviedetail_choose=(LinearLayout) this.findViewById(R.id.moviedetail_choose);
		movie_picture = (ImageView) findViewById(R.id.movie_picture);
		movie_director = (TextView) findViewById(R.id.movie_director);
		movie_actor = (TextView) findViewById(R.id.movie_actor);
		movie_name = (TextView) findViewById(R.id.movie_name);
		movie_catogory = (TextView) findViewById(R.id.movie_catogory);
		movie_time = (TextView) findViewById(R.id.movie_time);
		cinema_choose = (LinearLayout) this.findViewById(R.id.cinema_choose);
		cinema_name = (TextView) findViewById(R.id.cinema_name);
		moviedetail_name=(TextView) findViewById(R.id.moviedetail_name);

		movie_create = (LinearLayout) this.findViewById(R.id.movie_create);
		cinema_create = (LinearLayout) this.findViewById(R.id.cinema_create);
		time_create = (LinearLayout) this.findViewById(R.id.time_create);
		people_create = (LinearLayout) this.findViewById(R.id.people_create);
		movie_detail_create=(LinearLayout)this.findViewById(R.id.movie_detail_create);
		
		grid_photo = (GridView) findViewById(R.id.grid_photo);
		people_choose = (LinearLayout) this.findViewById(R.id.people_choose);
		attend_num = (TextView) this.findViewById(R.id.attend_num);

		// The adapter holds this same list; onActivityResult refills it in place and notifies the
		// adapter, so the field must not be reassigned.
		friendChooser = new ArrayList<ActivityFriend>();
		friendAdapter = new SelectFriendAdapter(this, friendChooser, imageLoader);
		grid_photo.setAdapter(friendAdapter);
	}

	private void getUserInfo() {
		SharedPreferences shared = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		private_key = shared.getString("userkey", null);
		user_id = shared.getLong("userid", -100);
	}
	
	/**
	 * Configures the shared ImageLoader with disc caching, exact scaling, RGB_565 bitmaps and a
	 * weak memory cache. Any exception is ignored, so imageLoader stays null if a builder throws
	 * before getInstance runs.
	 */
	private void initImageLoader() {
		try {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getBaseContext()).defaultDisplayImageOptions(defaultOptions)
					.memoryCache(new WeakMemoryCache()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a popup with two linked wheels: the province wheel decides which row of cities the
	 * city wheel shows. Both wheels are preselected from tv's current "province city" text, and
	 * the OK button writes the chosen pair back into tv.
	 */
	private PopupWindow makeDoubleWindow(Context context, final TextView tv, final String[] provinces, final String[][] cities) {
		final PopupWindow window = new PopupWindow(context);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_province_city, null);
		window.setContentView(view);
		final WheelView provinceWheel = (WheelView) view.findViewById(R.id.province_wheel);
		provinceWheel.setVisibleItems(0);
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(this, provinces);
		provinceAdapter.setTextSize(18);
		provinceWheel.setViewAdapter(provinceAdapter);
		final WheelView cityWheel = (WheelView) view.findViewById(R.id.city_wheel);
		cityWheel.setVisibleItems(3);
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that happen during a drag are ignored here; the city list is rebuilt
				// once, when the drag ends.
				if (!scrolling) {
					updateCities(cityWheel, cities, newValue, 0);
				}
			}
		});
		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(cityWheel, cities, provinceWheel.getCurrentItem(), 0);
			}

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
		});
		// preselect the entries matching the text currently shown
		int cityIndex = 0;
		int provinceIndex = 0;
		// Example: text "A B" gives province "A" and city "B". A name that is not found keeps
		// index 0, and a duplicate name keeps its last match because the loops never break. Text
		// without a space makes split(" ")[1] throw, which is caught, so the province match is
		// kept and the city stays at 0.
		try {
			String text = tv.getText().toString();
			String province = text.split(" ")[0];
			provinceIndex = 0;
			for (int j = 0; j < provinces.length; j++) {
				if (provinces[j].equals(province)) {
					provinceIndex = j;
				}
			}
			String city = text.split(" ")[1];
			cityIndex = 0;
			for (int j = 0; j < cities[provinceIndex].length; j++) {
				if (cities[provinceIndex][j].equals(city)) {
					cityIndex = j;
				}
			}
		} catch (Exception e) {
		}
		provinceWheel.setCurrentItem(provinceIndex);
		// The city wheel has to be filled for the preselected province before the popup shows, or
		// it would start empty.
		updateCities(cityWheel, cities, provinceIndex, cityIndex);
		((Button) view.findViewById(R.id.province_city_ok)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The indices are read at click time, so the text reflects wherever both wheels
				// finally rest.
				tv.setText(provinces[provinceWheel.getCurrentItem()] + " "
						+ cities[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]);
				window.dismiss();
			}
		});
		window.setWidth(screenwidth);
		window.setHeight(screenheight / 2);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.PopupAnimation);
		return window;
	}

	/**
	 * Replaces the city wheel's adapter with the cities of province index and selects current.
	 * index must be a valid row of cities, and current a valid position within that row.
	 */
	final void updateCities(WheelView city, String[][] cities, int index, int current) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(current);
	}

	@Override
	public void addListeners() {
		// The city is forwarded so the movie picker can list films for it.
		movie_create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CreateMovieActivity.this,
						MovieDetailActivity.class);
				intent.putExtra("cityid", cityid);
				intent.putExtra("cityname", cityname);
				startActivityForResult(intent, MOVIE_REQUEST);
			}
		});
		cinema_create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A cinema can be picked only after a movie, because the chosen movie id is sent
				// along. The flag is cleared on each launch, so it is true only after the picker
				// returns a cinema.
				if(chooseMovie){
					Intent intent = new Intent(CreateMovieActivity.this,
							CinemaDetailActivity.class);
					intent.putExtra("choosedmovie", choosedmovie);
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityname);
					startActivityForResult(intent, CINEMA_REQUEST);
					chooseCinema=false;
				}else{
					Toast.makeText(CreateMovieActivity.this, "请先选择电影～", Toast.LENGTH_SHORT).show();
				}
			}
		});
		time_create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every time the dialog opens, the fields are reset to the current time, so an
				// earlier pick is not the starting point.
				Calendar calendar=Calendar.getInstance();
				year=calendar.get(Calendar.YEAR);
				month=calendar.get(Calendar.MONTH);
				day=calendar.get(Calendar.DAY_OF_MONTH);
				hour=calendar.get(Calendar.HOUR_OF_DAY);
				minute=calendar.get(Calendar.MINUTE);
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateMovieActivity.this, 
						AlertDialog.THEME_HOLO_LIGHT);
				View view = View.inflate(CreateMovieActivity.this,
						R.layout.timedatapick, null);
				DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				// The listeners copy every change into the fields; if the user touches neither
				// picker, OK uses the current time set above.
				datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int Y,
							int M, int D) {
						year = Y;
						month=M;
						day=D;
					}
				});
				timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view,
							int H, int M) {
						hour = H;
						minute=M;
					}
				});
				
				builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Example: month index 0 is shown as 1. The minute is zero-padded and
							// the hour is not, so hour 9 and minute 5 display as "9:05".
							StringBuffer sb = new StringBuffer ();
							sb.append((year)+"年"+(month+1)+"月")
								.append(day+"日  ")
								.append(hour+":");
							if(minute<10){
								sb.append("0"+minute);
							}else{
								sb.append(minute);
							}
							which_time.setVisibility(View.GONE);
							chooseTime=true;
							time_choose.setVisibility(View.VISIBLE);
							time_pick.setText(sb.toString());
							
							// Only the year, month, date, hour and minute are set, so seconds and
							// milliseconds keep their values from now. Integer division turns
							// milliseconds into whole seconds, for example 1,000,500 ms becomes
							// 1000.
							Calendar c=Calendar.getInstance();
							c.set(Calendar.YEAR, year);
							c.set(Calendar.MONTH, month);
							c.set(Calendar.DATE, day);
							c.set(Calendar.HOUR_OF_DAY, hour);
							c.set(Calendar.MINUTE, minute);
							eventDetail.setBegin_time(c.getTimeInMillis()/1000);
						}
					});
				builder.setView(view);
				builder.create();
				builder.show();
			}
		});
		people_create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current limit and invited friends are passed in so the picker opens on the
				// previous choice.
				Intent intent = new Intent(CreateMovieActivity.this,
						PeopleDetailActivity.class);
				intent.putExtra("number", number);
				intent.putExtra("friendChooser", friendChooser);
				startActivityForResult(intent, PEOPLE_REQUEST);
			}
		});
		
		movie_detail_create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The current description goes along so the text screen can show it for editing.
				Intent intent=new Intent(CreateMovieActivity.this,EatDescriptionActivity.class);
				intent.putExtra("description", description);
				startActivityForResult(intent,DETAIL_REQUEST);
			}
		});
	}

	String choosedmovie = "";

	/**
	 * Dispatches on the request code; a null data intent, as on cancel, changes nothing. Each
	 * branch catches and logs its own exceptions, leaving that step unchosen if parsing fails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MOVIE_REQUEST && data != null) {
			try {
				MovieDetail movie = (MovieDetail) data.getSerializableExtra(MOVIE_RESULT);
				// The movie id is kept for the cinema picker's "choosedmovie" extra.
				choosedmovie = movie.getMovieId();
				movie_name.setText(movie.getMovieName());
				movie_director.setText("导演: " + movie.getDirector());
				movie_actor.setText("主演: " + movie.getActor());
				movie_catogory.setText("分类: " + movie.getMovieType());
				movie_time.setText("时长: " + movie.getMovieLength() + "分钟");
				
				eventDetail.setTitle("一起来看" + movie.getMovieName());
				eventDetail.setPoster(movie.getPathVerticalS());
				
				imageLoader.displayImage(movie.getPathVerticalS(), movie_picture);
				which_movie.setVisibility(View.GONE);
				chooseMovie=true;
				// Choosing a movie resets any cinema, since cinemas are picked for a particular
				// movie, and reveals the cinema row again.
				cinema_choose.setVisibility(View.GONE);
				chooseCinema=false;
				
				movie_choose.setVisibility(View.VISIBLE);
				which_cinema.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CINEMA_REQUEST && data != null) {
			try {
				CinemaDetail cinema = (CinemaDetail) data.getSerializableExtra(CINEMA_RESULT);
				cinema_name.setText(cinema.getCinemaName());
			
				eventDetail.setActivity_address(cinema.getCinemaAddress());
				eventDetail.setDetail_place(cinema.getCinemaName());
				// Geo is sent as latitude and longitude joined by one space.
				eventDetail.setGeo(cinema.getLatitude()+" "+cinema.getLongitude());
				
				which_cinema.setVisibility(View.GONE);
				chooseCinema=true;
				cinema_choose.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode==PEOPLE_REQUEST && data!=null){
			try {
				// The friend list is replaced in place and left empty when the reply holds none;
				// the adapter is then told to redraw the grid.
				number=data.getIntExtra("number", 4);
				ArrayList<ActivityFriend> b=(ArrayList<ActivityFriend>) data.getSerializableExtra("friendChooser");
				friendChooser.clear();
				if(b!=null&&b.size()>0){
					friendChooser.addAll(b);
				}
				friendAdapter.notifyDataSetChanged();
				attend_num.setText("活动限制"+number+"人参加");
				eventDetail.setNum_limit(number);
				which_people.setVisibility(View.GONE);
				choosePeople=true;
				people_choose.setVisibility(View.VISIBLE);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(requestCode==DETAIL_REQUEST && data!=null){
			try{
				description = data.getStringExtra("description");

				// A blank or whitespace-only description unsets chooseDetail and shows the prompt
				// row again, instead of accepting empty text.
				if(!TextUtils.isEmpty(description.trim())){
					chooseDetail=true;
					moviedetail_name.setText(description+"");
					which_moviedetail.setVisibility(View.GONE);
					moviedetail_choose.setVisibility(View.VISIBLE);
					
					eventDetail.setBody(description+"");
				}else{
					chooseDetail=false;
					which_moviedetail.setVisibility(View.VISIBLE);
					moviedetail_choose.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each exit, including the one after a successful create, ends with the push_right_in
	 * transition.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, 0);
	}

    /**
     * Analytics pause and resume calls are paired with the activity lifecycle so per-page usage is
     * recorded.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume() {
        /**
         * 页面统计
         */
        MobclickAgent.onResume(this);
        super.onResume();
    }

	public void doProgress() {
	}
	
	/**
	 * Sends the create request off the UI thread, then parses the reply into an EventDetail,
	 * returns it to the caller and closes the activity.
	 */
	class CreateMovie extends AsyncTask<List<NameValuePair>, String, String>{
		private final CreateMovieActivity activity;
		CreateMovie(CreateMovieActivity activity){
			this.activity = activity;
		}
		@Override
		protected String doInBackground(final List<NameValuePair>... params) {
			// Only the first parameter list is posted; the raw response string goes on to
			// onPostExecute.
			String result = RequestUtil.postWithMapString("https://api.eventsite.example/event/create/", params[0]);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try{
						// Success needs a "data" object. If it is missing, or any required field
						// below is absent, control falls to the catch, which looks for an error
						// message instead.
						JSONObject o = new JSONObject(result).getJSONObject("data");
						
						EventDetail e= new EventDetail();
						
						e.setPk(o.getLong("pk"));
						e.setActivity_address(o.getString("activity_address"));
						e.setTitle(o.getString("title"));
						e.setPoster(o.getString("poster"));
						e.setCity(o.getString("city"));
						e.setBegin_time(o.getLong("begin_time"));
						e.setBody(o.getString("body"));
						e.setCategory(o.getString("category"));
						e.setCreated_at(o.getLong("created_at"));
						e.setGeo(o.getString("geo"));
						e.setNum_likes(o.getInt("num_likes"));
						e.setNum_limit(o.getInt("num_limit"));
						e.setNum_posts(o.getInt("num_posts"));
						e.setStatus(o.getInt("status"));
						
						
						// Albums are optional: any failure here is ignored and leaves the event
						// without an album list.
						ArrayList<ActivityAlbumInfo> albums = new ArrayList<ActivityAlbumInfo>();
						try{
							JSONArray oo = o.getJSONArray("albums");
							for (int i=0; i<oo.length(); i++) {
								ActivityAlbumInfo a= new ActivityAlbumInfo();
								a.setAlbum(oo.getJSONObject(i).getString("album"));
								a.setId(oo.getJSONObject(i).getLong("id"));
								albums.add(a);
							}
							e.setAlbums(albums);
						}catch (Exception e3) {
						}
						
						AttendeeDetail owner= new AttendeeDetail();
						
						// Unlike albums, a missing owner is not caught locally, so it sends the
						// whole reply to the error branch.
						JSONObject own = o.getJSONObject("owner");
						owner.setAvatar(own.getString("avatar"));
						owner.setId(own.getLong("id"));
						owner.setNickname(own.getString("nickname"));
						owner.setUsername(own.getString("username"));
						e.setOwnner(owner);
						
						// Each attendee entry may be a single object or a nested array. Objects
						// are added one at a time and arrays as one list, so getActivitiers ends
						// up holding mixed element types. A parse error stops the loop but keeps
						// the entries already added.
						JSONArray activitiers = o.getJSONArray("activitiers");
						try {
							for (int i=0;i<activitiers.length();i++) {
								Object z = activitiers.get(i);
								if (z.getClass()==JSONObject.class) {
									JSONObject zz = (JSONObject) z;
									AttendeeDetail d = new AttendeeDetail();
									d.setAvatar(zz.getString("avatar"));
									d.setId(zz.getLong("id"));
									d.setUser_liked(zz.getBoolean("user_liked"));
									d.setUser_attended(zz.getBoolean("user_attended"));
									d.setUsername(zz.getString("username"));
									d.setNickname(zz.getString("nickname"));
									e.getActivitiers().add(d);
								}else if (z.getClass()==JSONArray.class) {
									ArrayList<AttendeeDetail> list= new ArrayList<AttendeeDetail>();
									JSONArray zz = (JSONArray)z;
									for (int j=0;j<zz.length();j++) {
										AttendeeDetail d = new AttendeeDetail();
										d.setAvatar(zz.getJSONObject(j).getString("avatar"));
										d.setId(zz.getJSONObject(j).getLong("id"));
										d.setUser_liked(zz.getJSONObject(j).getBoolean("user_liked"));
										d.setUser_attended(zz.getJSONObject(j).getBoolean("user_attended"));
										d.setUsername(zz.getJSONObject(j).getString("username"));
										d.setNickname(zz.getJSONObject(j).getString("nickname"));
										list.add(d);
									}
									e.getActivitiers().add(list);
								}
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						// The parsed event is returned under "eventDetail" with result code 0, and
						// the activity closes.
						eventDetail = e;
						if(eventDetail!=null){
							Intent intent=new Intent();
							intent.putExtra("eventDetail", eventDetail);
							CreateMovieActivity.this.setResult(0,intent);
							Toast.makeText(CreateMovieActivity.this, "创建成功～", Toast.LENGTH_SHORT).show();
							CreateMovieActivity.this.finish();
						} 
					}catch (Exception e1) {
						// Failure path: it shows the server's error.errmsg if the reply carries
						// one, otherwise a generic failure toast; either way the activity
						// finishes.
						try {
							JSONObject o = new JSONObject(result);
							Toast.makeText(CreateMovieActivity.this,
									o.getJSONObject("error").getString("errmsg"),
									Toast.LENGTH_SHORT).show();
							CreateMovieActivity.this.finish();
						} catch (JSONException e2) {
							Toast.makeText(CreateMovieActivity.this,
									"创建失败～", Toast.LENGTH_SHORT).show();
							CreateMovieActivity.this.finish();
						}
					}
					// Runs after either outcome, closing the dialog opened in creatMovieActivity.
					CreateMovieActivity.this.closeProgressDialog();
				}
			});
		}
	}
	
	/**
	 * Builds the form: the city name, a fixed category "1", each optional field only if it was
	 * set, the stored credentials, the limit and the begin time in seconds. Invited friends are
	 * joined by commas, for example user ids 7, 12 and 30 give "7,12,30", and the field is left
	 * out when no friend is chosen.
	 */
	public void creatMovieActivity(){
		//创建活动
		List<NameValuePair> dataParams=new ArrayList<NameValuePair>();
		dataParams.add(new BasicNameValuePair("city",cityname));
		dataParams.add(new BasicNameValuePair("category","1"));//电影活动是1
		if(eventDetail.getTitle()!=null)
			dataParams.add(new BasicNameValuePair("title",eventDetail.getTitle()));
		if(eventDetail.getPoster()!=null)
			dataParams.add(new BasicNameValuePair("poster",eventDetail.getPoster()));
		if(eventDetail.getGeo()!=null)
			dataParams.add(new BasicNameValuePair("geo",eventDetail.getGeo()));
		if(eventDetail.getActivity_address()!=null)
			dataParams.add(new BasicNameValuePair("address",eventDetail.getActivity_address()));
		if(eventDetail.getBody()!=null)
			dataParams.add(new BasicNameValuePair("body",eventDetail.getBody()));
		if(eventDetail.getDetail_place()!=null)
			dataParams.add(new BasicNameValuePair("place",eventDetail.getDetail_place()));
		dataParams.add(new BasicNameValuePair("privatekey",private_key));
		dataParams.add(new BasicNameValuePair("userid",""+user_id));
		dataParams.add(new BasicNameValuePair("limit",eventDetail.getNum_limit()+""));
		dataParams.add(new BasicNameValuePair("begin_time",eventDetail.getBegin_time()+""));
		if(friendChooser!=null&&friendChooser.size()>0){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<friendChooser.size();i++){
				if(i==0)
					sb.append(friendChooser.get(i).getUserid());
				else
					sb.append(","+friendChooser.get(i).getUserid());
			}
			dataParams.add(new BasicNameValuePair("attendees",sb.toString()+""));
		}
		// The progress dialog opens before the task starts and is closed in the task's
		// onPostExecute.
		this.showProgressDialog();
		new CreateMovie(this).execute(dataParams);
	}

}
