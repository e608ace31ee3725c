/*
 * Shows one event taken from the "eventDetail" intent extra: a list header with poster, owner,
 * place, time, description and two galleries, a paged comment list, and a sign-up bar whose text
 * follows the current user's entry in the event's sign-up list. loadContentView builds the views
 * and starts the comment, event and attendee loads. addListeners wires clicks on views that
 * loadContentView found, so it must run after it. Network work runs in AsyncTasks or threads and
 * reports back through onPostExecute, the handler or onActivityResult, all sharing eventDetail,
 * the comments list with its start offset, and user_id.
 */
package com.android.telvara;

import com.android.tataufo.ReportAcitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.ActivityComment;
import com.android.telvara.model.AttendeeDetail;
import com.android.tataufo.model.CommonInfo;
import com.android.telvara.model.EventDetail;
import com.android.tataufo.model.EventInfo;
import com.android.tataufo.util.DensityUtil;
import com.android.tataufo.widget.BBSActionSheet;
import com.android.tataufo.widget.BBSActionSheet.OnSheetItemClickListener;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MyListView.OnRefreshListener;
import com.android.tataufo.widget.ThreePieceView;
import com.android.tataufo.widget.TwoPieceView;
import com.android.telvara.widget.adapters.ActivityCommentAdapter;
import com.android.telvara.widget.adapters.ActivityGalleryAdapter;
import com.android.tataufo.widget.adapters.AttendeeGalleryAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.extension.muc.MUCManager;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.ui.ChatViewer;
import com.dorrotro.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InvitationDetailActivity extends BaseActivity implements
		PlatformActionListener {

	private ImageView detail_right_button;
	private TextView detail_right_text;
	/**
	 * Shared universal-image-loader singleton, configured in initImageLoader and handed to every
	 * adapter built here.
	 */
	ImageLoader imageLoader;
	/**
	 * Read from the "userinfo" preferences; -100 means no id is stored, and -1 is also treated as
	 * logged out.
	 */
	long user_id;
	private ImageView image_background;
	private TextView activity_title;
	private ImageView create_photo;
	private TextView create_name;
    private TextView create_nickname;
	private FrameLayout image_frame_pannel;
	/**
	 * The event being shown. Its activitiers list holds an AttendeeDetail for each single sign-up
	 * or an ArrayList of AttendeeDetail for a team; every scan here tells them apart by exact
	 * class.
	 */
	EventDetail eventDetail;
	MyListView invitation_detail;
	private ThreePieceView place_bar;
	private ThreePieceView time_bar;
	TwoPieceView signup;
	TextView activity_chat_room;
	private TextView add_comment;
	ArrayList<ActivityComment> comments;
	ActivityCommentAdapter commentadapter;
	/**
	 * Sent with sign-up and cancel requests and given to the comment adapter; null when no key is
	 * stored.
	 */
	String private_key;
	/**
	 * The comment last tapped. The action sheet, the delete dialog and the results for request
	 * codes 60 and 50 all act on it, so it must stay set until those finish.
	 */
	ActivityComment commentChoosed;
	/**
	 * Request code for PostActivityComment; its result puts the returned comment at the top of the
	 * list.
	 */
	public final static int ADD_COMMENT_REQUEST = 0x43;
    final int SIGN_UP_REQUEST = 0x44;
    final int CHECK_SIGNUP_INFO = 0x45;
	/**
	 * Album entries for the activity gallery; after loadContentView it is never null, because an
	 * empty list replaces a null one.
	 */
	private ArrayList<ActivityAlbumInfo> pic_url;
	/**
	 * Relative path appended to either the external storage root or the internal files folder in
	 * initImagePath.
	 */
	private final static String FILE_NAME = File.separator + "appdata"
			+ File.separator + "appshare.png";
	/**
	 * Static, so every instance shares it; holds the path of a PNG copy of the launcher icon, or
	 * null when writing it failed.
	 */
	public static String TEST_IMAGE = null;
	/**
	 * Set from the "id" of a successful delete response; written on the delete thread.
	 */
	String delete_id;

	TextView moreText;
	ProgressBar comment_progress;
	View lvDiscussions_footer;
	int start = 0;//讨论帖访问的起始位置
	int items = 5;//每次访问讨论帖的个数

	static final int DELETE_COMM_OK = 971; // 删除评论成功
	static final int DELETE_COMM_FAIL = 972; // 删除评论失败

	private LinearLayout sign_label;
	private Gallery activity_gallery;
	private Gallery image_gallery;//发起者、报名者Gallery
	private TextView activity_discription;
	private View view;
	TextView attendeeInfo;
	ArrayList<AttendeeDetail> attendeeDetailList;
	AttendeeGalleryAdapter datapter;
	int hasSignUp = 0;//是否已经报名  0表示未报名  1表示单人报名   2表示多人（组队）报名
	/**
	 * Index in eventDetail.getActivitiers() of the user's own entry or team; stays -1 until
	 * judgeState or a sign-up result finds one.
	 */
	int signUpIndex = -1;//报名信息在容器中的索引
	boolean isFirst = false;//是否是第一次进入当前Activity
	/**
	 * judgeState sets 1 for a single entry and 2 for a team member whose user_attended is true;
	 * the listeners only test for a value above 0.
	 */
	int hasAttended = 0;//是否参与了活动
	boolean isLike = false;//是否已经点赞
	View chat_room_line;//进入群聊的分隔线
	private int attendIndex = -1;//报名的索引
	private final int REQUEST_ATTENDEE_PIC = 0x47;//更新报名人数请求
	
	int signupNo = 0;//真实其他人报名数目
	int sex = 1;//举办者的性别

	// Share results by arg2 here; the attendee list (71) and comment deletes (971, 972) in
	// InvitationDetailHandler.
	Handler handler = new InvitationDetailHandler(this) {
		// onComplete posts arg1 1, onError 2 and onCancel 3, each with the platform action in
		// arg2. Only arg1 1 can show a toast here, and every message still reaches
		// super.handleMessage afterwards.
		public void handleMessage(Message msg) {

			// A message whose arg2 matches none of the platform constants shows no share toast.
			if (msg.arg1 == 1) switch (msg.arg2) {
			case Constants.ACTIVITY_PLATFORM_WEIXINFRIENDS:
				Toast.makeText(InvitationDetailActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
				break;
			case Constants.ACTIVITY_PLATFORM_WEIXINMONETS:
				Toast.makeText(InvitationDetailActivity.this, "朋友圈分享成功", Toast.LENGTH_SHORT).show();
				break;
			case Constants.ACTIVITY_PLATFORM_SINAWEIBO:
				Toast.makeText(InvitationDetailActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
				break;
			case Constants.ACTIVITY_PLATFORM_TXWEIBO:
				Toast.makeText(InvitationDetailActivity.this, "腾讯微博分享成功", Toast.LENGTH_SHORT).show();
				break;
			case Constants.ACTIVITY_PLATFORM_QZONE:
				Toast.makeText(InvitationDetailActivity.this, "Qzone分享成功", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the whole screen in one pass: user data first, then the header views, the list
	 * adapter, the sign-up bar state and finally the network loads. getUserInfo must run before
	 * the owner test and before the comment adapter receives user_id and private_key;
	 * initImageLoader must run before any displayImage call.
	 */
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_page);

		// Required extra; every later step dereferences eventDetail without a null check.
		eventDetail = (EventDetail) getIntent().getSerializableExtra(
				"eventDetail");

		ShareSDK.initSDK(this);
		initImageLoader();
		getUserInfo();
		initImagePath();

		TextView tvv = (TextView) findViewById(R.id.detail_title);
		// Titles longer than 12 characters are cut to their first 10, so a 15-character title
		// shows 10; titles of 11 or 12 characters show whole, and a null title gets the fixed
		// fallback text.
		if (eventDetail.getTitle() != null
				&& eventDetail.getTitle().length() > 12) {
			tvv.setText(eventDetail.getTitle().substring(0, 10));
		} else if (eventDetail.getTitle() != null) {
			tvv.setText(eventDetail.getTitle());
		} else {
			tvv.setText("活动详情");
		}

		ImageView iv = (ImageView) findViewById(R.id.detail_left_button);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		detail_right_button = (ImageView) findViewById(R.id.detail_right_button);
		detail_right_text = (TextView) findViewById(R.id.detail_right_text);
		// Status 1 or 5 shows the send button to anyone; otherwise the owner sees the edit text
		// only while status is 0 or 2, and everyone else sees neither. refreshPages repeats this
		// test and the two must agree.
		if (eventDetail.getStatus() == 1
				|| eventDetail.getStatus() == 5) {
			detail_right_text.setVisibility(View.GONE);
			detail_right_button.setVisibility(View.VISIBLE);
		} else if (user_id == eventDetail.getOwnner().getId()
				&& (eventDetail.getStatus() == 0 || eventDetail
						.getStatus() == 2)) {
			detail_right_text.setVisibility(View.VISIBLE);
			detail_right_button.setVisibility(View.GONE);
		} else {
			detail_right_text.setVisibility(View.GONE);
			detail_right_button.setVisibility(View.GONE);
		}

		commentChoosed = new ActivityComment();

		invitation_detail = (MyListView) findViewById(R.id.invitation_detail);

		// The footer doubles as the load-more button; its text and progress bar show the paging
		// state, and turning its clickability off blocks a second load while one is running.
		lvDiscussions_footer = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscussions_footer.setClickable(true);
		invitation_detail.addFooterView(lvDiscussions_footer);
		moreText=(TextView) lvDiscussions_footer.findViewById(R.id.jiazai);
		comment_progress=(ProgressBar) lvDiscussions_footer.findViewById(R.id.comment_progress);
		
		// When the event reports no posts the footer starts as fully loaded, but later in this
		// method it is still switched to the loading state before the first request.
		if(eventDetail.getNum_posts()<=0){
		moreText.setText("已经加载全部回复");
		comment_progress.setVisibility(View.GONE);
		}
		
		view = getLayoutInflater().inflate(R.layout.activity_detail, null);
		image_frame_pannel = (FrameLayout) view
				.findViewById(R.id.image_frame_pannel);
		attendeeInfo = (TextView) view
				.findViewById(R.id.attendee_info);
		image_background = (ImageView) view.findViewById(R.id.image_background);

		activity_title = (TextView) view.findViewById(R.id.activity_title);

		create_photo = (ImageView) view.findViewById(R.id.create_photo);
		
		// Keeps the default 1 if the owner or its sex cannot be read.
		try {
			sex = eventDetail.getOwnner().getSex();
		} catch (Exception e) {
		}
		
		create_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Another user's avatar opens that user's profile, except when user_id is -1; the
				// user's own avatar opens MyCenter.
				if (user_id != eventDetail.getOwnner().getId()) {
					if(user_id == -1){
						Toast.makeText(context, "请登录后查看用户信息", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(context,
							PersonalDetailActivity.class);
					intent.putExtra("viewuser", eventDetail.getOwnner());
					startActivity(intent);

				} else {
					Intent intent = new Intent(context, MyCenter.class);
					startActivity(intent);

				}

			}
		});
		create_name = (TextView) view.findViewById(R.id.create_name);
		create_nickname = (TextView) view.findViewById(R.id.create_nickname);

		place_bar = (ThreePieceView) view.findViewById(R.id.place_bar);

		time_bar = (ThreePieceView) view.findViewById(R.id.time_bar);
		
		// 设置屏幕显示属性
        DisplayMetrics dm = new DisplayMetrics();  
        // The screen width in pixels feeds the negative left margins of both galleries below.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();  
        display.getMetrics(dm);
        
        //设置Gallery属性
        activity_gallery = (Gallery)view.findViewById(R.id.activity_gallery);
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) activity_gallery.getLayoutParams();
        // Shifts the gallery left by half the screen plus 80dp. On a 1080px-wide screen, if dip2px
        // gives 240 for 80dp, the left margin becomes -(540 + 240) = -780px; the other margins are
        // kept.
        mLayoutParams.setMargins(-(dm.widthPixels/2+DensityUtil.dip2px(InvitationDetailActivity.this, 80)), mLayoutParams.topMargin, mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
        activity_gallery.setLayoutParams(mLayoutParams);
		pic_url = eventDetail.getAlbums();
		// Guards against a null album list so the adapter always receives a list.
		if(pic_url == null){
			pic_url = new ArrayList<ActivityAlbumInfo>();
		}
		final ActivityGalleryAdapter adapter = new ActivityGalleryAdapter(InvitationDetailActivity.this,pic_url,imageLoader);
		activity_gallery.setAdapter(adapter);
		// Stays hidden unless albums exist; the check after judgeState shows it and enlarges the
		// panel.
		activity_gallery.setVisibility(View.GONE);

		//设置报名Gallery属性
        image_gallery = (Gallery)view.findViewById(R.id.image_gallery);//报名图像gallery
        // Starts empty; refreshAttendee fills it through the handler, and startToGroupChat passes
        // it on to the chat.
        attendeeDetailList = new ArrayList<AttendeeDetail>();
        datapter = new AttendeeGalleryAdapter(this,attendeeDetailList,imageLoader);
        image_gallery.setAdapter(datapter);
        activity_discription = (TextView)view.findViewById(R.id.activity_discription);
        if(eventDetail.getBody()!=null){
        	activity_discription.setText(eventDetail.getBody());
        }else{
        	activity_discription.setText("");
        }
        ViewGroup.MarginLayoutParams gLayoutParams = (ViewGroup.MarginLayoutParams) image_gallery.getLayoutParams();
        // Same shift with 44dp, but the top, right and bottom margins are read from the activity
        // gallery's params rather than this gallery's own.
        gLayoutParams.setMargins(-(dm.widthPixels/2+DensityUtil.dip2px(InvitationDetailActivity.this, 44)), mLayoutParams.topMargin, mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
        image_gallery.setLayoutParams(gLayoutParams);

		signup = (TwoPieceView) findViewById(R.id.signup);
		add_comment = (TextView)findViewById(R.id.add_comment);
		
		activity_chat_room = (TextView)findViewById(R.id.activity_chat_room);
		chat_room_line = findViewById(R.id.chat_room_line);

		sign_label = (LinearLayout) findViewById(R.id.sign_up);

		// With this header in place, the item click handler treats list positions 0 and 1 as rows
		// that are not comments.
		invitation_detail.addHeaderView(view);
		
		create_nickname.setText(eventDetail.getOwnner().getNickname());
		create_name.setText(eventDetail.getOwnner().getUsername());
		imageLoader.displayImage(eventDetail.getPoster(), image_background);
		// The owner's avatar is a path joined to a fixed host, while the poster is used as a
		// complete URL.
		imageLoader.displayImage("http://img.example"+eventDetail.getOwnner().getAvatar(),
				create_photo);

		place_bar.setPicImage(R.drawable.attent_location);
        // For the movie category the place bar shows the detailed place; any other or null
        // category shows the address.
        if(eventDetail.getCategory() != null && eventDetail.getCategory().equals("电影")){
			place_bar.setTopText(eventDetail.getDetail_place());
        }else{
			place_bar.setTopText(eventDetail.getActivity_address());

        }

		time_bar.setPicImage(R.drawable.time);
		// begin_time is in seconds; for example 1400000000 becomes 1400000000000 ms for Date.
		Date date = new Date(eventDetail.getBegin_time() * 1000);
		
		time_bar.setTopText(StringUtils
				.getActivityTime(date)+"");

		comments = new ArrayList<ActivityComment>();
		// Needs user_id and private_key, which is why getUserInfo runs at the start of this
		// method.
		commentadapter = new ActivityCommentAdapter(this, comments, imageLoader,
				user_id, private_key);
		invitation_detail.setAdapter(commentadapter);

		// The footer goes to the loading state and stops taking clicks until the first page
		// returns.
		moreText.setText("加载中......");
		comment_progress.setVisibility(View.VISIBLE);
		lvDiscussions_footer.setClickable(false);
		
		//判断活动状态
		judgeState();
		//设置Gallery的状态和高度
		if(eventDetail.getAlbums()!=null&&eventDetail.getAlbums().size()>0){
			// With albums present, the header panel grows to 270dp and the gallery becomes
			// visible.
			LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams)image_frame_pannel.getLayoutParams();
			frameParams.height = DensityUtil.dip2px(InvitationDetailActivity.this, 270);
			image_frame_pannel.setLayoutParams(frameParams);
			activity_gallery.setVisibility(View.VISIBLE);
			pic_url = eventDetail.getAlbums();
			adapter.notifyDataSetChanged();
		}
		
			// The first page is requested in load-more mode: start keeps 0 and the list's
			// onRefresh is called before the request.
			new ActivityCommentsRequest(true).execute("");
		
			// A pull-down builds a refresh task, which resets start to 0 and replaces the whole
			// list when the server answers ok.
			invitation_detail.setonRefreshListener(new OnRefreshListener() {
			  
			  @Override public void onRefresh() {
			 // 调用下拉刷新
			 ActivityCommentsRequest moments = new
			 ActivityCommentsRequest(false); moments.execute(""); } });


		//判断登录状态选择是否调用刷新
		SharedPreferences pref = getSharedPreferences("userinfo", MODE_PRIVATE);
		// A stored id of -100 or -1 hides the bottom action panel, and so does a stored id without
		// the registpass flag; only a registered user gets the button refresh and the server
		// reload of the event.
		Boolean isRegister = pref.getBoolean("registpass", false);
		if (pref.getLong("userid", -100) == -100 || pref.getLong("userid", -100) == -1) {
			findViewById(R.id.bottoch_panel).setVisibility(View.GONE);
		} else {
			if(!isRegister){
				findViewById(R.id.bottoch_panel).setVisibility(View.GONE);
			}else{
				refreshPages();
			refreshActivity();
			}

		}
		// Runs for every visitor, logged in or not.
		refreshAttendee();
	}

  /**
   * Builds an id-to-avatar map from the attendee list for the group chat; ids become strings, and
   * a repeated id keeps the avatar of its last entry.
   */
  public HashMap<String, String> changActivityToMap(){
	 HashMap<String, String> map = new HashMap<String, String>();
	 for(int i=0;i<attendeeDetailList.size();i++){
		 map.put(attendeeDetailList.get(i).getId()+"", attendeeDetailList.get(i).getAvatar());
	 }
	  return map;
  }

	/**
	 * Derives the sign-up bar and chat entry from eventDetail. The owner always sees the
	 * view-sign-ups label; anyone else is looked up in activitiers and the bar shows signed up,
	 * accepted, ended, or the like count with a liked or unliked icon once the event has begun.
	 */
	public void judgeState(){
		if(eventDetail.getOwnner().getId() == user_id){
			signup.setViewText("查看报名");
			signup.setPicImageVisible(View.GONE);
			signup.setViewDetailVisible(View.GONE);
			signup.setViewTextColor(getResources().getColor(R.color.red));
		}else{
			// Only entries whose class is exactly AttendeeDetail count as single sign-ups;
			// anything else is cast to a team list, and a failed cast is printed and skipped.
			for(int i=0;i<eventDetail.getActivitiers().size();i++){
				Class<?> mClass = eventDetail.getActivitiers().get(i).getClass();
				if(AttendeeDetail.class == mClass){
					AttendeeDetail detail = (AttendeeDetail)eventDetail.getActivitiers().get(i);
					if(detail.getId() == user_id){
						// hasSignUp and hasAttended are only raised here and never reset, so
						// values from an earlier call stay when no entry matches now.
						hasSignUp = 1;
						signUpIndex = i;
						if(detail.isUser_attended()){
							hasAttended = 1;
							signup.setViewText("报名成功");
							signup.setPicImageVisible(View.GONE);
							signup.setViewTextColor(getResources().getColor(R.color.lovely_chat_relation_btn));
							signup.setViewDetailVisible(View.GONE);
							activity_chat_room.setVisibility(View.VISIBLE);
							chat_room_line.setVisibility(View.VISIBLE);
						}else{
							signup.setViewText("已报名");
							signup.setViewTextColor(getResources().getColor(R.color.red));
							signup.setViewDetailText("请等待回复");
							signup.setViewDetailVisible(View.VISIBLE);
							signup.setPicImageVisible(View.GONE);
							activity_chat_room.setVisibility(View.GONE);
							chat_room_line.setVisibility(View.GONE);
						}
						//已经开始
						if(eventDetail.getBegin_time()*1000<System.currentTimeMillis()){
							//判断是否点赞
							if(hasAttended>0){
								// Once begun, an accepted user sees the like count with the liked
								// or unliked icon and keeps the chat entry; a user who signed up
								// but was not accepted sees the count with another icon and no
								// chat.
								isLike = detail.isUser_liked();
								activity_chat_room.setVisibility(View.VISIBLE);
								chat_room_line.setVisibility(View.VISIBLE);
								if(isLike){
									signup.setViewText(eventDetail.getNum_likes()+"");
									signup.setViewTextColor(getResources()
											.getColor(
													R.color.eachside_text_color));
									signup.setPicImage(R.drawable.attendlike);
									signup.setPicImageVisible(View.VISIBLE);
									signup.setViewDetailVisible(View.GONE);
								}else{
									signup.setViewText(eventDetail.getNum_likes()+"");
									signup.setViewTextColor(getResources()
											.getColor(R.color.red));
									signup.setPicImage(R.drawable.attendunlike);
									signup.setPicImageVisible(View.VISIBLE);
									signup.setViewDetailVisible(View.GONE);
								}
								
							}else{
								signup.setViewText(eventDetail.getNum_likes()+"");
								signup.setViewTextColor(getResources().getColor(R.color.invitation_like_count_text));
								signup.setViewDetailVisible(View.GONE);
								signup.setPicImageVisible(View.VISIBLE);
								signup.setPicImage(R.drawable.attentlucky);
								activity_chat_room.setVisibility(View.GONE);
								chat_room_line.setVisibility(View.GONE);
								
							}
						}
						// Ends the outer scan at the first single entry carrying the user's id.
						break;
					}
				}else{
					try {
						ArrayList<AttendeeDetail> array = (ArrayList<AttendeeDetail>)eventDetail.getActivitiers().get(i);
						for(int j=0;j<array.size();j++){
							if(array.get(j).getId() == user_id){
								// A team member sets hasSignUp to 2, and the label shows the team
								// size, e.g. "3人报名成功" for a team of three.
								hasSignUp = 2;
								signUpIndex = i;
								if(array.get(j).isUser_attended()){
									hasAttended = 2;
									signup.setViewText(array.size()+"人报名成功");
									signup.setPicImageVisible(View.GONE);
									signup.setViewTextColor(getResources().getColor(R.color.lovely_chat_relation_btn));
									signup.setViewDetailVisible(View.GONE);
									activity_chat_room.setVisibility(View.VISIBLE);
									chat_room_line.setVisibility(View.VISIBLE);
								}else{
									signup.setViewText(array.size()+"人已报名");
									signup.setViewTextColor(getResources().getColor(R.color.red));
									signup.setPicImageVisible(View.GONE);
									signup.setViewDetailText("请等待回复");
									signup.setViewDetailVisible(View.VISIBLE);
									activity_chat_room.setVisibility(View.GONE);
									chat_room_line.setVisibility(View.GONE);
								}
								//已经开始
								if(eventDetail.getBegin_time()*1000<System.currentTimeMillis()){
									//判断是否点赞
									if(hasAttended>0){
										isLike = array.get(j).isUser_liked();
										
										if(isLike){
											signup.setViewText(eventDetail.getNum_likes()+"");
											signup.setViewTextColor(getResources()
													.getColor(
															R.color.eachside_text_color));
											signup.setPicImage(R.drawable.attendlike);
											signup.setPicImageVisible(View.VISIBLE);
											signup.setViewDetailVisible(View.GONE);
										}else{
											signup.setViewText(eventDetail.getNum_likes()+"");
											signup.setViewTextColor(getResources()
													.getColor(R.color.red));
											signup.setPicImage(R.drawable.attendunlike);
											signup.setPicImageVisible(View.VISIBLE);
											signup.setViewDetailVisible(View.GONE);
										}
										activity_chat_room.setVisibility(View.VISIBLE);
										chat_room_line.setVisibility(View.VISIBLE);
									}else{
										signup.setViewText(eventDetail.getNum_likes()+"");
										signup.setViewTextColor(getResources().getColor(R.color.hollow_text_color));
										signup.setPicImage(R.drawable.attentlucky);
										signup.setPicImageVisible(View.VISIBLE);
										signup.setViewDetailVisible(View.GONE);
										activity_chat_room.setVisibility(View.GONE);
										chat_room_line.setVisibility(View.GONE);
										
									}
								}
								// Leaves only the loop over team members; the outer scan goes on
								// with the later entries.
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// No entry found: after the start time the bar reads "已结束" and the label is disabled;
			// before it the plain sign-up text shows.
			if(hasSignUp <= 0){
				//已经开始
				if(eventDetail.getBegin_time()*1000<System.currentTimeMillis()){
					signup.setViewText("已结束");
					signup.setViewTextColor(getResources().getColor(R.color.hollow_text_color));
					signup.setViewDetailVisible(View.GONE);
					signup.setPicImageVisible(View.GONE);
					sign_label.setClickable(false);
					sign_label.setEnabled(false);
					activity_chat_room.setVisibility(View.GONE);
					chat_room_line.setVisibility(View.GONE);
				}else{
					signup.setViewText("报名");
					signup.setViewTextColor(getResources().getColor(R.color.red));
					signup.setPicImageVisible(View.GONE);
					signup.setViewDetailVisible(View.GONE);
					activity_chat_room.setVisibility(View.GONE);
					chat_room_line.setVisibility(View.GONE);
				}
			}
		}
		
	}

	private void getUserInfo() {
		// Same "userinfo" file that loadContentView reads again for the registpass flag.
		SharedPreferences pref = this.getSharedPreferences("userinfo",
				MODE_PRIVATE);
		private_key = pref.getString("userkey", null);
		// -100 marks a missing id.
		user_id = pref.getLong("userid", -100);
	}

	// 初始化图片缓冲
	private void initImageLoader() {

		try {
			// Caches on disk, scales to the exact view size and decodes to RGB_565, 2 bytes per
			// pixel instead of 4 for ARGB_8888; WeakMemoryCache lets cached bitmaps be collected.
			// Any exception is ignored.
			DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(defaultDisplayImageOptions)
					.memoryCache(new WeakMemoryCache()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {

		}
	}

	private void initImagePath() {
		try {
			// Uses external storage only when it is mounted and its root exists, otherwise the
			// app's internal files folder.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The PNG is written only once; later runs reuse the existing file.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			// Any failure, for example createNewFile throwing because the appdata folder is
			// absent, leaves TEST_IMAGE null.
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/** 回复评论 */
	private void replyTo(final ActivityComment comment) {
		// Carries the comment's event and author as the reply target, under the same "enventid"
		// key add_comment uses; the new comment returns under ADD_COMMENT_REQUEST.
		Intent in = new Intent(context, PostActivityComment.class);

		in.putExtra("enventid", comment.getActivity_id());
		in.putExtra("reply_to", comment.getCreated_by_id());
		in.putExtra("reply_to_name", comment.getCreated_by_name());
		startActivityForResult(in, ADD_COMMENT_REQUEST);

	}

	/** 删除评论 */
	final void deleteDiscussion(final ActivityComment comment) {
		// The network call runs on a plain thread. The handler gets DELETE_COMM_OK with the
		// comment as obj when status is "ok", and DELETE_COMM_FAIL for any other status or any
		// exception, including a null response or a missing "id".
		new Thread() {

			public void run() {

				try {
					String response = NetWorkAccess
							.deleteActivityComments(comment
									.getActivity_id(),
									InvitationDetailActivity.this, user_id,
									comment.getPk());
					JSONObject delete_object = new JSONObject(response);
					if (delete_object.getString("status").equals("ok")) {
						delete_id = String.valueOf(delete_object
								.getLong("id"));
						handler.obtainMessage(DELETE_COMM_OK, comment).sendToTarget();
					} else {
						handler.sendEmptyMessage(DELETE_COMM_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DELETE_COMM_FAIL);
				}
			}
		}.start();

	}

	/** 取消活动 */
	final void cancelActivity(EventDetail detail) {
		// The detail argument is not read; the task works on the eventDetail field and passes true
		// for isDel.
		new CancelActivity(true).execute("");
	}

	/** 进入活动群聊 */
	final void startToGroupChat(EventDetail detail) {
		String account = getSharedPreferences("xmpp_account", MODE_PRIVATE).getString("account", null);
		String room = detail.getPk() + "@conference.chat.example";
		AbstractContact contact = new AbstractContact(account, room);
		try {
			// Creates the room, with the user id as nickname, only when the account is not already
			// using it; a failure is printed and the chat still opens.
			if (!MUCManager.getInstance().inUse(account, room)) {
				MUCManager.getInstance().createRoom(account, room, user_id + "", "", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = ChatViewer.createIntent(this, contact.getAccount(), contact.getUser());
		intent.putExtra("isgroup", true);
		// The chat receives the id-to-avatar map and the full attendee list; intent_user_sex is
		// always 1.
		intent.putExtra("attendees", changActivityToMap());
		intent.putExtra("attendeeList", attendeeDetailList);
		intent.putExtra("intent_user_sex", 1);
		startActivity(intent);
	}

	/****
	 * 评论加载异步任务
	 */
	class ActivityCommentsRequest extends AsyncTask<String, Integer, String> {
		// Parsed off the UI thread, joined to the shown list in onPostExecute (a list changed behind
		// the ListView's back makes its next layout throw).
		private final ArrayList<ActivityComment> loaded = new ArrayList<ActivityComment>();

		/**
		 * True for load-more tasks, false for pull-down refreshes; cleared in onPostExecute.
		 */
		boolean loadR;
		/**
		 * Becomes true only after the server answered status ok.
		 */
		boolean isUp;

		/**
		 * A refresh request (false) resets start to 0; a load-more request (true) keeps the offset
		 * set by the previous page.
		 */
		public ActivityCommentsRequest(boolean flash_behave) {

			loadR = flash_behave;
			isUp = false;
			if (!flash_behave)
				start = 0;

		}

		@Override
		protected void onPreExecute() {
			// Only load-more tasks call the list's onRefresh before starting.
			if (loadR)
				invitation_detail.onRefresh(loadR);
		}

		/**
		 * Asks for items (5) comments starting at offset start; the return value is always null
		 * and the parsed comments travel in loaded.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			// request the server
			String response = NetWorkAccess.getActivityComments(
					context, eventDetail.getPk(), start, items);
			// A null or empty response leaves isUp false.
			if (response != null && !response.equals("")) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("status").equals("ok")) {
						JSONArray datas = object.getJSONArray("data");
						for (int i = 0; i < datas.length(); i++) {
							// Every key is required. A missing one throws, the catch prints it and
							// isUp stays false, yet comments parsed before the error are still
							// appended in onPostExecute.
							JSONObject data = datas.getJSONObject(i);
								
							/* 处理新评论 */
							ActivityComment userComment = new ActivityComment();
		
							userComment.setPk(data.getInt("pk"));
							userComment.setPost(data.getString("post"));
							userComment.setTimestamp(data
									.getLong("timestamp"));
							userComment.setCreated_by_id(data
									.getInt("created_by_id"));
							userComment.setCreated_by_name(data
									.getString("created_by_name"));
							userComment.setActivity_id(data
									.getInt("activity_id"));
							userComment.setCreated_by_avatar(data
									.getString("created_by_avatar"));
							userComment.setReplyTo(data.getInt("reply_to"));
							userComment.setReplyName(data
									.getString("reply_to_name"));

						loaded.add(userComment);
							 
						}
						// isUp is set only when the server answered status ok. Otherwise
						// onPostExecute just restores the "click to load more" footer.
						isUp = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A successful refresh replaces the list; load-more and failed requests append
			// whatever was parsed.
			if (isUp && !loadR)
				comments.clear();
			comments.addAll(loaded);
			// loadR is cleared before onRefreshComplete, so both calls below pass false.
			if(loadR) loadR = false;
			if(isUp){
				// With num_posts 12 and pages of 5, start becomes 5, then 10, and the third page
				// brings the count to 12, which marks everything loaded. While the count stays
				// below num_posts, start follows the shown count and the footer offers more.
				if (comments.size() >= eventDetail.getNum_posts()) {
					
					moreText.setText(R.string.allpostloaded);
					comment_progress.setVisibility(View.GONE);
					lvDiscussions_footer.setClickable(false);

				} else {
					start = comments.size();

					moreText.setText(R.string.clickloadmore);
					comment_progress.setVisibility(View.GONE);
					lvDiscussions_footer.setClickable(true);
				}
				try {
					commentadapter.notifyDataSetChanged();
					invitation_detail.onRefreshComplete(loadR);
					// Scrolls to the comment count minus 2, e.g. position 3 for 5 comments;
					// exceptions here are only printed.
					invitation_detail.setSelection(comments.size() - 2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{
				
				// On failure start is unchanged, so tapping the footer asks for the same page
				// again.
				moreText.setText(R.string.clickloadmore);
				comment_progress.setVisibility(View.GONE);
				lvDiscussions_footer.setClickable(true);
				commentadapter.notifyDataSetChanged();
				invitation_detail.onRefreshComplete(loadR);
				
			}

		}
	}

	/**
	 * Uses the views found in loadContentView, so it relies on that method having run first.
	 */
	@Override
	public void addListeners() {
		detail_right_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View t) {
				// Edit opens UpdateActivity under request code 60; onActivityResult handles a
				// RESULT_OK for 60 by reading bbs_action_return_data.
				Intent intent = new Intent(InvitationDetailActivity.this,
						UpdateActivity.class);
				intent.putExtra("eventDetail", eventDetail);
				startActivityForResult(intent, 60);

			}
		});

		detail_right_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View t) {

				// After confirmation, SendActivity serializes eventDetail with Gson and posts it.
				new android.app.AlertDialog.Builder(
						InvitationDetailActivity.this)
						.setMessage("确认发送活动?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								new SendActivity(eventDetail).execute("");
							}
						}).setNegativeButton("取消", null).create().show();
			}
		});

		sign_label.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 管理员可以对报名者进行查看或者取消
				if (eventDetail.getOwnner().getId() != user_id) {
					
					//弹出单击事件
					String[] items ={"长按查看报名人","报名"};
					// This items array hides the paging field of the same name; its second entry
					// reads "参加活动" once the user has been accepted.
					if(hasAttended>0){
						items[1] = "参加活动";
					}
					new AlertDialog.Builder(InvitationDetailActivity.this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							switch (arg1) {
							case 0:
								// The first entry only tells the user to long-press and does
								// nothing itself.
								break;
							case 1:
								// After the start time, an accepted user enters the group chat and
								// anyone else opens AttendActivity under REQUEST_ATTENDEE_PIC.
								// Before it, only a user with no sign-up opens AttendActivity
								// under SIGN_UP_REQUEST; others get a toast.
								if(eventDetail.getBegin_time()*1000<System.currentTimeMillis()){
									if(hasAttended>0){
										startToGroupChat(eventDetail);
									}else{
										Intent intent = new Intent(InvitationDetailActivity.this,AttendActivity.class);
										intent.putExtra("eventdetail", eventDetail);
										intent.putExtra("private_key",private_key);
								    	intent.putExtra("user_id", String.valueOf(user_id));
										startActivityForResult(intent,REQUEST_ATTENDEE_PIC);
									}
								}else{
									if(hasSignUp == 0){
										Intent intent = new Intent(InvitationDetailActivity.this,AttendActivity.class);
										intent.putExtra("eventdetail", eventDetail);
										intent.putExtra("private_key",private_key);
								    	intent.putExtra("user_id", String.valueOf(user_id));
										startActivityForResult(intent,SIGN_UP_REQUEST);
									}else{
										Toast.makeText(InvitationDetailActivity.this, "已经报名", Toast.LENGTH_SHORT).show();
									}
								}
								break;
							default:
								break;
							}
						}
					}).create().show();
					
				} else {
					Intent intent = new Intent(InvitationDetailActivity.this,
							SeeJamAttendees.class);
					
					// NUMATTENDEE counts entries, not people: [A, [B, C]] gives 2. The edited list
					// comes back under CHECK_SIGNUP_INFO.
					intent.putExtra("NUMATTENDEE", eventDetail.getActivitiers().size());
					intent.putExtra("private_key", private_key);
					intent.putExtra("user_id", String.valueOf(user_id));
					intent.putExtra("eventDetail", eventDetail);
					startActivityForResult(intent, CHECK_SIGNUP_INFO);

				}
			}

		});
		
		// "长按查看报名人": a long press shows the sign-ups (the owner checks them; a user who signed up
		// may cancel), and after the start likes the event or takes the like back.
		final SignUpsClickListener signUps = new SignUpsClickListener(this);
		sign_label.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				signUps.onClick(v);
				// Returning true consumes the long press, so the plain click listener does not
				// fire as well.
				return true;
			}
		});

		activity_chat_room.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				startToGroupChat(eventDetail);
				
			}
		});
		
		

		add_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, PostActivityComment.class);
				in.putExtra("enventid", eventDetail.getPk());
				in.putExtra("reply_to", 0);
				in.putExtra("reply_to_name", "");
				startActivityForResult(in, ADD_COMMENT_REQUEST);

			}
		});
		
		lvDiscussions_footer.setOnClickListener(new View.OnClickListener() {//设置监听器
			@Override
			public void onClick(View v) {
				
				// Same loading state as in loadContentView; the footer stays unclickable until
				// onPostExecute restores it.
				moreText.setText("加载中......");
				comment_progress.setVisibility(View.VISIBLE);
				lvDiscussions_footer.setClickable(false);
				new ActivityCommentsRequest(true).execute("");
			}
		});

		
		//评论回复监听器
		invitation_detail.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows 0 and 1 are not comments; position p maps to comments index p - 2, so
				// position 2 is the first comment.
				if (position < 2) {
					return;
				}
				// Both -1 and -100 fall under this test.
				if (user_id <= 0) {
					Toast.makeText(context, "请登陆之后再发表评论",Toast.LENGTH_LONG).show();

				} else {
					commentChoosed = comments.get(position - 2);
					// The author of a comment may reply or delete it, after a confirmation dialog;
					// anyone else may reply or report.
					if (commentChoosed.getCreated_by_id() == user_id) {

						new BBSActionSheet(InvitationDetailActivity.this)
								.builder()
								.setCancelable(false)
								.setCanceledOnTouchOutside(true)
								.setOnSheetItemClickListener(
										new OnSheetItemClickListener() {
											@Override
											public void onItemClick(
													Object sender,
													int BBS_ActionID) {
												switch (BBS_ActionID) {
												case BBSActionSheet.BBS_ACTION_ID_REPLY:
													replyTo(commentChoosed);
													break;
												case BBSActionSheet.BBS_ACTION_ID_DELETE:
													new AlertDialog.Builder(
															InvitationDetailActivity.this)
															.setMessage("您确定删除该评论吗？")
															.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface arg0,
																				int arg1) {
																			deleteDiscussion(commentChoosed);
																		}
																	})
															.setNegativeButton(
																	"取消",
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface arg0,
																				int arg1) {

																		}
																	})
															.create().show();
											
													break;
												}
											}
										}).addSheetItem("回复", null)
								.addSheetItem("删除", null).show();

					} else {
						new BBSActionSheet(InvitationDetailActivity.this)
								.builder()
								.setCancelable(false)
								.setCanceledOnTouchOutside(true)
								.setOnSheetItemClickListener(
										new OnSheetItemClickListener() {
											@Override
											public void onItemClick(
													Object sender,
													int BBS_ActionID) {
												switch (BBS_ActionID) {
												case BBSActionSheet.BBS_ACTION_ID_REPLY:
													replyTo(commentChoosed);
													break;
												case BBSActionSheet.BBS_ACTION_ID_REPORT:
													report(commentChoosed);
													break;
												}
											}
										}).addSheetItem("回复", null)
								.addSheetItem("举报", null).show();

					}

				}
			}
		});
	}

	final void refreshPages() {
		// Must match the same test in loadContentView: status 1 or 5 shows the send button, and
		// the owner with status 0 or 2 gets the edit text.
		if (eventDetail.getStatus() == 1
				|| eventDetail.getStatus() == 5) {
			detail_right_text.setVisibility(View.GONE);
			detail_right_button.setVisibility(View.VISIBLE);
		} else if (user_id == eventDetail.getOwnner().getId()
				&& (eventDetail.getStatus() == 0 || eventDetail
						.getStatus() == 2)) {
			detail_right_text.setVisibility(View.VISIBLE);
			detail_right_button.setVisibility(View.GONE);
		} else {
			detail_right_text.setVisibility(View.GONE);
			detail_right_button.setVisibility(View.GONE);
		}

	}

	@Override
	public void initComponents() {

	}

	@Override
	public void doProgress() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// resultCode is not checked here; any returned intent suffices. The comment goes first,
		// and start and num_posts are left as they were.
		if (requestCode == ADD_COMMENT_REQUEST && intent != null) {
			try {
				ActivityComment comment = (ActivityComment) intent
						.getSerializableExtra("activityComment");
				comments.add(0, comment);
				commentadapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(requestCode == SIGN_UP_REQUEST && intent != null){
			ArrayList<AttendeeDetail> detailReturn = (ArrayList<AttendeeDetail>) intent.getSerializableExtra("attendDetail");
			// A null or empty list changes nothing. One returned entry is stored as a single
			// sign-up, more as one team list, and signUpIndex points at the new last entry; e.g.
			// signupNo 4 plus a team of 3 gives 7 and "参加的人（7人报名）".
			if(detailReturn!=null&&detailReturn.size()>0){
				//表示非组队
				if(detailReturn.size() == 1){
					hasSignUp = 1;
					eventDetail.getActivitiers().add(detailReturn.get(0));
					signUpIndex = eventDetail.getActivitiers().size()-1;
					signup.setViewText("已报名");
					signup.setViewTextColor(getResources().getColor(R.color.red));
					signup.setViewDetailText("请等待回复");
					signup.setViewDetailVisible(View.VISIBLE);
                    signup.setPicImageVisible(View.GONE);
                    signupNo += 1;
                    if(signupNo>0){
    					attendeeInfo.setText("参加的人（"+signupNo+"人报名）");
    				}else{
    					attendeeInfo.setText("参加的人");
    				}
				}else{
					hasSignUp = 2;
					eventDetail.getActivitiers().add(detailReturn);
					signUpIndex = eventDetail.getActivitiers().size()-1;
					signupNo += detailReturn.size();
					if(signupNo>0){
    					attendeeInfo.setText("参加的人（"+signupNo+"人报名）");
    				}else{
    					attendeeInfo.setText("参加的人");
    				}
					signup.setViewText(detailReturn.size()+"人已报名");
					signup.setViewTextColor(getResources().getColor(R.color.red));
					signup.setPicImageVisible(View.GONE);
					signup.setViewDetailVisible(View.VISIBLE);
					signup.setViewDetailText("请等待回复");
				}
			}
		}else if(requestCode == CHECK_SIGNUP_INFO && intent != null){
			// Replaces the whole sign-up list with the returned one and rebuilds the attendee
			// gallery; the returned intent must carry "activitiers".
			ArrayList<Object> array = (ArrayList<Object>) intent.getSerializableExtra("activitiers");
			eventDetail.getActivitiers().clear();
			eventDetail.getActivitiers().addAll(array);
			refreshAttendee();
		}else if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
			// With RESULT_OK the intent must be non-null; textView1 replies to commentChoosed and
			// textView3 reports it.
			int BBS_ActionID = intent.getIntExtra(
					"bbs_action_return_data", 0);
			switch (BBS_ActionID) {
			case R.id.textView1:
				replyTo(commentChoosed);
				break;
			case R.id.textView3:
				report(commentChoosed);
				break;
			}
		} else if (requestCode == 50
				&& resultCode == Activity.RESULT_OK) {
			// For code 50, textView3 asks for confirmation and then deletes commentChoosed.
			int BBS_ActionID = intent.getIntExtra(
					"bbs_action_return_data", 0);
			switch (BBS_ActionID) {
			case R.id.textView3:
				new AlertDialog.Builder(InvitationDetailActivity.this)
						.setMessage("您确定删除该评论吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								deleteDiscussion(commentChoosed);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).create().show();

				break;

			}
		}
		
		// super runs after every branch above.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void report(final ActivityComment comment) {
		// Opens the report screen with flag 2, the user id and the comment pk; no result is
		// awaited.
		Intent intent = new Intent(InvitationDetailActivity.this,ReportAcitivity.class);
		intent.putExtra("REPORTFLAG", 2);
		intent.putExtra("userID", user_id);
		intent.putExtra("report_post", comment.getPk());
		
		startActivity(intent);
	}
	/** 刷新活动 */
	public void refreshActivity() {
		// Reloads the event in the background; onPostExecute redraws the sign-up bar and attendee
		// list when the status is 0.
		new refreshActivityRequest(true).execute("");
	}
	
	/** 刷新报名人数 */
	public void refreshCanSingup() {
		// Recounts other people's sign-ups and removes the user's own entry or team from the list.
		// Example: [me, B, [C, D]] drops me and gives 1 + 2 = 3.
		signupNo = 0;
		ArrayList<Object> array = eventDetail.getActivitiers();
		try {
			for(int i =0;i<array.size();i++){
				Class<?> mClass = eventDetail.getActivitiers().get(i).getClass();
				if(AttendeeDetail.class == mClass){
					AttendeeDetail detail = (AttendeeDetail)eventDetail.getActivitiers().get(i);
					if(detail.getId() == user_id){
						array.remove(i);
						// Stepping the index back makes the next pass read the entry that moved
						// into the removed slot.
						i--;
						continue;
					}
					signupNo++;
				}else{
					try {
						ArrayList<AttendeeDetail> attendeeGroup = (ArrayList<AttendeeDetail>)eventDetail.getActivitiers().get(i);
						for(int j=0;j<attendeeGroup.size();j++){
							if(attendeeGroup.get(j).getId()==user_id){
								array.remove(i);
								i--;
								// This subtraction and the later addition of the same size cancel
								// out, so a removed team adds nothing to the count.
								signupNo-=attendeeGroup.size();
								break;
							}
						}
						signupNo+=attendeeGroup.size();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(signupNo>0){
			attendeeInfo.setText("参加的人（"+signupNo+"人报名）");
		}else{
			attendeeInfo.setText("参加的人");
		}
	}
	
	/** 刷新点赞信息 */
	public void refreshLikes(Boolean isLike) {
		// Sets user_liked on the user's own entry; a single-entry match ends the scan, a team
		// match only ends its inner loop.
		ArrayList<Object> array = eventDetail.getActivitiers();
		try {
			for(int i =0;i<array.size();i++){
				Class<?> mClass = eventDetail.getActivitiers().get(i).getClass();
				if(AttendeeDetail.class == mClass){
					AttendeeDetail detail = (AttendeeDetail)eventDetail.getActivitiers().get(i);
					if(detail.getId() == user_id){
						detail.setUser_liked(isLike);
						break;
					}
				}else{
					try {
						ArrayList<AttendeeDetail> attendeeGroup = (ArrayList<AttendeeDetail>)eventDetail.getActivitiers().get(i);
						for(int j=0;j<attendeeGroup.size();j++){
							if(attendeeGroup.get(j).getId()==user_id){
								attendeeGroup.get(j).setUser_liked(isLike);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****
	 * 刷新活动
	 ****/
	class refreshActivityRequest extends
			AsyncTask<String, Integer, Integer> {

		boolean isTurnDown;

		public refreshActivityRequest(boolean moments_behave) {

			this.isTurnDown = moments_behave;

		}

		/**
		 * eventDetail is handed to the network call and read again afterwards; status 0 is the
		 * only result acted on.
		 */
		@Override
		protected Integer doInBackground(String... arg0) {
			// request the server
			int status = NetWorkAccess
					.getSingleActivityDetail(context, eventDetail.getPk(),
							user_id, eventDetail);
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				// initComponents has an empty body in this class; judgeState and refreshAttendee
				// do the redrawing.
				judgeState();
				initComponents();
				refreshAttendee();
			}
			

		}
	}

	private class SendActivity extends
			AsyncTask<String, Integer, CommonInfo> {

		private EventInfo eventInfo;
		private ProgressDialog m_Dialog;

		public SendActivity(EventInfo eInfo) {
			super();
			this.eventInfo = eInfo;

		}

		@Override
		protected CommonInfo doInBackground(String... arg0) {

			Gson gson = new GsonBuilder().create();
			// Serializes the activity's eventDetail field, not the eventInfo passed to the
			// constructor.
			String activitydata = gson.toJson(eventDetail);
			CommonInfo cinfo = MyCenterInfo.sendActivity(activitydata, user_id,
					private_key);
			return cinfo;
		}

		@Override
		protected void onPostExecute(CommonInfo result) {
			// m_Dialog is created in onPreExecute, which AsyncTask always runs before this; a null
			// result only closes the dialog.
			m_Dialog.dismiss();
			if (result != null) {
				switch (result.getStatus()) {
				case CommonInfo.STATUS_OK:

					Toast.makeText(context, result.getNotice(),
							Toast.LENGTH_SHORT).show();
					// On success the event is reloaded so its new status shows.
					refreshActivity();
					break;

				default:
					Toast.makeText(context, result.getNotice(),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			m_Dialog = new ProgressDialog(context);
			// 以旋转进度条方式显示
			m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			m_Dialog.setTitle("请等待");
			// 是否可以按回退键取消
			m_Dialog.setCancelable(true);
			m_Dialog.setIndeterminate(true);
			m_Dialog.show();

		}
	}

	private class CancelActivity extends
			AsyncTask<String, Integer, CommonInfo> {

		private ProgressDialog m_Dialog;
		private boolean isDel;

		/**
		 * 是否同时删除
		 * 
		 */
		public CancelActivity(boolean isDel) {
			super();
			this.isDel = isDel;
		}

		@Override
		protected CommonInfo doInBackground(String... arg0) {

			long activity_id = NetWorkAccess
					.cancelActivity(context, eventDetail.getPk(), String
							.valueOf(user_id), private_key, isDel);

			// 0 and 1 come back as status 0 with a notice; any other id is reported as deleted
			// with STATUS_OK.
			if (activity_id == 0) {
				CommonInfo mInfo = new CommonInfo();
				mInfo.setStatus(0);
				mInfo.setNotice("重新获取当前地址");
				return mInfo;
			} else if (activity_id == 1) {
				CommonInfo mInfo = new CommonInfo();
				mInfo.setStatus(0);
				mInfo.setNotice("重新获取地址信息");
				return mInfo;
			} else {
				CommonInfo mInfo = new CommonInfo();
				mInfo.setStatus(CommonInfo.STATUS_OK);
				mInfo.setNotice("活动已删除");
				return mInfo;
			}

		}

		@Override
		protected void onPostExecute(CommonInfo result) {
			m_Dialog.dismiss();

			if (result != null) {
				switch (result.getStatus()) {
				case CommonInfo.STATUS_OK:

					Toast.makeText(context, result.getNotice(),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("eventDetail", eventDetail);
					// Returns the event with RESULT_CANCELED and closes, the same result
					// onBackPressed sends.
					setResult(RESULT_CANCELED, intent);
					finish();
					break;

				default:
					Toast.makeText(context, result.getNotice(),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			m_Dialog = new ProgressDialog(context);
			// 以旋转进度条方式显示
			m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			m_Dialog.setTitle("请等待");
			// 是否可以按回退键取消
			m_Dialog.setCancelable(true);
			m_Dialog.setIndeterminate(true);
			m_Dialog.show();

		}
	}

	/****
	 * 返回时带回活动信息
	 ****/
	@Override
	public void onBackPressed() {
		// Hands the in-memory eventDetail back to the caller, including sign-up and like changes
		// made on this screen.
		Intent intent = new Intent();
		intent.putExtra("eventDetail", eventDetail);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	/**
	 * 初始化报名人底部标签
	 */
	final void refreshAttendee(){
		// Rebuilds the attendee list off the main thread, then posts REQUEST_ATTENDEE_PIC (71) to the
		// handler, which shows it.
		new AttendeeRefreshThread(this).start();
		
	}
	
	
	@Override
	public void onCancel(Platform platform, int action) {
		// ShareSDK callbacks pass their outcome through handler rather than touching views inside
		// the callback; a cancel carries the platform in obj.
		Message m = new Message();
        m.arg1 = 3;
        m.arg2 = action;
        m.obj = platform;
        handler.sendMessage(m);
		
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		// arg1 1 is the only code the handler in this class turns into a toast.
		Message m = new Message();
        m.arg1 = 1;
        m.arg2 = action;
        m.obj = platform;
        handler.sendMessage(m);
		
	}
	@Override
	public void onError(Platform platform, int action, Throwable throable) {
		// The error message carries the throwable in obj instead of the platform.
		throable.printStackTrace();
        Message m = new Message();
        m.arg1 = 2;
        m.arg2 = action;
        m.obj = throable;
        handler.sendMessage(m);
		
	}
	@Override
	protected void onPause() {
		// Paired with onResume so the analytics library can time how long this page stays visible.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
