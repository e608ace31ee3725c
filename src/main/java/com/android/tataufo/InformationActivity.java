/*
 * Shows another user's profile for one match pair and handles the actions on it: liking, poking,
 * asking for a connection and accepting one. initComponents reads the pair, match and user ids and
 * the key from the launching Intent and binds the views. doProgress relies on those views; it
 * fetches the details from a today or history endpoint and uses the returned request state and
 * seeuid to set button visibility and matchState. Paid actions go through alertPriceDialog, which
 * runs the caller's OK listener only after a price confirmation. Poke replies reach myHandler from
 * a worker thread, and QuestionActivity results come back through onActivityResult.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.GoodType;
import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.model.serverUpdate;
import com.android.tataufo.parser.GoodType_Paser;
import com.android.tataufo.parser.Photos_Paser;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.Today_Detail_Paser;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationActivity extends BaseActivity {
	RatingBar rb;
	TextView age;
	TextView constellation;
	TextView height;
	TextView blood_type;
	TextView hometown;
	TextView mobile;
	TextView email;
	TextView school;
	TextView major;
	TextView subject;
	TextView education;
	TextView assessment;
	TextView ilike;
	TextView ihate;
	TextView dream;
	TextView detail;
	TextView realName;
	TextView nickName;
	ImageView iform_photo;
	/**
	 * Holds the server's poke count from doProgress and is set to 3 whenever a poke reply parses.
	 * myHandler greys the poke button when the value is zero or less.
	 */
	int pokelimit=0;
	/**
	 * Stays -1 until doProgress or a user action sets it. The back title button picks its target
	 * from it, and the like button opens AlertCheckActivity when it is 1 or 2.
	 */
	int matchState=-1;//0:正常连线，1:已发送请求，2:已确认连线
	LinearLayout send_like_panel;
	private LinearLayout profile_myPhoto;
	TextView send_like_text;
	AsyncBitmapLoader asyncBitmapLoader;
	long matchid;
	long pairid;
	int good_id;
	String photoURL;
	/**
	 * 0 selects the todaydetail endpoint and keeps the like and poke buttons. Any other value,
	 * including the -1 default when the extra is missing, selects historydetail and hides them.
	 */
	int istoday;
	List<String>urls;
	List<String>urls_big;
	/**
	 * These three arrays are index-aligned with nine slots each: photo view, its progress panel
	 * and its containing layout. pbs and infoGrls entries are matched by the view tag "-n" for
	 * slot n-1.
	 */
	ImageView[] imgViews;
	RelativeLayout[] pbs;
	RelativeLayout[] infoGrls;
	Button like_btn,poke_btn;
	Button information_btn_repick;
	long user_id; 
	/**
	 * Values above 0 choose the male colours in initComponents and make the connect button ask for
	 * a price first. doProgress overwrites it with the server's sex after the colours are already
	 * applied.
	 */
	private int usersex=1;
	/**
	 * Index of the next picture in the loadPictures chain. It advances only inside the load
	 * callback.
	 */
	int bmp_flag=0;
	String user_key;
	/**
	 * Server id of the viewed user, sent as oid by loadBigPhotoURLs. It is 0 until doProgress's
	 * reply has been handled.
	 */
	long ta_id;
	/**
	 * These what-codes are handled only by myHandler, below.
	 */
	private static final int POKE_SUCCESS = 1057;
	private static final int POKE_ERROR = 1058;
	private static final int REQUEST_FRIEND=1060;
	private static final int TIME_OUT=1059;
	LinearLayout toast_alert;
	String user_name;
	private LinearLayout mobileParent;
	private LinearLayout emailParent;
	
	/**
	 * 检测发送聊豆消息.
	 * @param allSum 发送次数
	 * @param sumListener 
	 */
	final void alertPriceDialog(final int allSum,final DialogInterface.OnClickListener sumListener){
		
		//匹配次数对应的good_id
		GoodType_Paser pa=new GoodType_Paser();
		// Asks the server which good matches allSum uses of the paid action. On errtype 0 it shows
		// a confirm dialog whose OK button runs sumListener. Any other errtype sends the user to
		// ClientUpdataActivity with a price of allSum times 10, so allSum 1 gives "10".
		Map<String, String> gmaps = new HashMap<String, String>();
		gmaps.put("userid", String.valueOf(user_id));
		gmaps.put("key", user_key);
		gmaps.put("times", String.valueOf(allSum));
		String path="https://www.telvara.com/index.php/mobile/data/getgoodid";
		
		final Request<GoodType> prequest=new Request<GoodType>(path, gmaps, pa);
		// A null reply does nothing, so neither the dialog nor the top-up screen appears.
		getDataFromServer(prequest,new RequestCallback<GoodType>(){

			@Override
			public void progressDate(GoodType t) {
				if(t!=null){
					if(t.getErrtype()==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								InformationActivity.this);
						builder.setTitle("聊豆鼠");
						// The price shown comes from the server reply, not from allSum.
						builder.setMessage("此次将消耗"+t.getPrice()+"颗聊豆，确定要用聊豆吗？");
						builder.setPositiveButton(R.string.ok, sumListener);
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder.show();
					}else{
						Toast.makeText(InformationActivity.this,t.getErrinfo(), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(InformationActivity.this,
								ClientUpdataActivity.class);
						intent.putExtra("result_goodprice",
								String.valueOf(allSum * 10));
						intent.putExtra("all_sum", allSum);
						intent.putExtra("good_type", "1");
						intent.putExtra("result_goodname", "聊豆鼠");

						// Request code 0 has no branch in onActivityResult here, so the return
						// only reaches the superclass.
						startActivityForResult(intent, 0);
					}
				}
			}
			
		}, null);
	}
	/**
	 * The Handler is built while the activity is constructed, so it binds to that thread's looper
	 * and can touch views for messages sent from the poke worker thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the server's errtype from the poke reply. 1 means sent, 2 means the
			// three-poke limit is reached, 3 means the balance is too low, and anything else is a
			// failure.
			case POKE_SUCCESS:
				String content="";
				switch (msg.arg1){
				case 1:
					//接收发送的内容
					final String c=(String)msg.obj;
					// The push request goes out on its own thread because HttpUtils.doHttpGet is a
					// blocking network call and must stay off the UI thread. Its reply is ignored.
					new Thread(){//向server发送信息
						public void run(){
							// The one-argument URLEncoder.encode uses the platform default charset
							// to make the text safe as a query value.
							String s=URLEncoder.encode("Hey from "+c);
							String path="https://www.telvara.com/index.php/mobile/data/android_pushinfo?fid="+pairid+"&userid="+user_id+"&content="+s+"&key="+user_key;
							HttpUtils.doHttpGet(path);
						}
					}.start();
					
					content="发送成功～";
					Toast.makeText(InformationActivity.this, content, Toast.LENGTH_SHORT)
					.show();
				
					break;
				case 2:
					poke_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
					poke_btn.setTextColor(getResources().getColor(R.color.font_gray));
					content="超过最大点击次数3次～";
					Toast.makeText(InformationActivity.this, content, Toast.LENGTH_SHORT)
					.show();
					break;
				case 3:
					content="星星糖不足～";
					Toast.makeText(InformationActivity.this, content, Toast.LENGTH_SHORT)
					.show();
					break;
				default:
					Toast.makeText(InformationActivity.this, "发送失败～", Toast.LENGTH_SHORT)
					.show();
					break;
				}
				// This check runs after every poke reply code, not only limit errors.
				if(pokelimit<=0){
					poke_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
				}
				break;
			// Sent when the poke reply is missing, is not JSON, or has a non-numeric errtype.
			case POKE_ERROR:
				Toast.makeText(InformationActivity.this, "发送失败～", Toast.LENGTH_SHORT)
				.show();
				break;
			case TIME_OUT://提示框隐藏
				toast_alert.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches up to three large photo URLs of the viewed user (type 13), then opens
	 * QuestionActivity with them under request code 10. Its result returns to onActivityResult.
	 * The flag argument is not read.
	 */
	final void loadBigPhotoURLs(final int flag){
		Photos_Paser up=new Photos_Paser();
		Map<String, String> umaps = new HashMap<String, String>();
		umaps.put("userid", String.valueOf(user_id));
		umaps.put("oid", String.valueOf(ta_id));
		umaps.put("key", user_key);
		umaps.put("type", String.valueOf(13));//13：大图 12:小图
		String upath="http://www.telvara.com/index.php/mobile/data/getphotos";
		
		final Request<Photos> prequest=new Request<Photos>(upath, umaps, up);
		getDataFromServer(prequest,new RequestCallback<Photos>(){
	
			@Override
			public void progressDate(Photos t) {
				if(t!=null){
					// Any non-zero errtype shows the server's message and opens nothing.
					if(t.getErrtype()==0){
						urls_big=new ArrayList<String>();
						// The list holds one entry per slot 0 to 2. A slot beyond the reply's
						// array gets "", and a null photo inside the array adds nothing. With two
						// photos the list is [url0, url1, ""].
						for(int photo_count=0;photo_count<3;photo_count++){
							if(photo_count<t.getPhotos().length){
								Photo photo=t.getPhotos()[photo_count];
								if(photo!=null){
									urls_big.add("http://img.telvara.com/" +photo.getPhotourl());
								}
							}else{
								urls_big.add("");
							}
						}
						Intent mLikeIntent = new Intent(InformationActivity.this, QuestionActivity.class);
						mLikeIntent.putExtra("like_uid",pairid);
						mLikeIntent.putExtra("photo", photoURL);
						mLikeIntent.putExtra("like_uname",realName.getText().toString());
						mLikeIntent.putExtra("nickname",nickName.getText().toString());
						mLikeIntent.putExtra("user_id", user_id);
						mLikeIntent.putExtra("user_key", user_key);
						// The list is built as an ArrayList just above, so the cast holds.
						mLikeIntent.putStringArrayListExtra("very_friend.photoURLs",  (ArrayList<String>) urls_big);
						startActivityForResult(mLikeIntent, 10);
					}else{
						Toast.makeText(InformationActivity.this, t.getErrinfo(), Toast.LENGTH_SHORT)
						.show();
					}
				}
			}
			
		}, getResources().getString(R.string.information_like_confirm));
		
		
	}
	/**
	 * Loads pictures one at a time. Each callback handles slot bmp_flag, then increments it and
	 * calls loadPictures again, so the shared index always matches the image whose callback is
	 * running. The chain stops at nine or at urls.size(). With two URLs it loads slot 0, hides tag
	 * "-1", loads slot 1, hides "-2" and ends with bmp_flag at 2.
	 */
	final void loadPictures() {
		if(bmp_flag<9&&bmp_flag<urls.size()){
		asyncBitmapLoader.loadBitmap(imgViews[bmp_flag],
				urls.get(bmp_flag), new ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						try {
							if(imageView!=null){
								// A null bitmap shows the alarm drawable and hides that slot's
								// containing layout, so a failed image takes no room.
								if (bitmap != null) {
									imageView.setScaleType(ScaleType.FIT_CENTER);
									imageView.setLayoutParams(new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.FILL_PARENT,
											RelativeLayout.LayoutParams.FILL_PARENT));
									imageView.setImageBitmap(bitmap);
									
								} else {
									imageView.setImageResource(R.drawable.alarm);
									for (RelativeLayout rl : infoGrls) {
										if (rl != null) {
											if (rl.getTag().equals("-" + (bmp_flag + 1))) {
												rl.setVisibility(View.GONE);
												break;
											}
										}
									}
								}
								// The progress panel for the slot is hidden whether the load
								// worked or not. This loop has no null check on the entries,
								// unlike the infoGrls loops.
								for (RelativeLayout rl : pbs) {
									if (rl.getTag().equals("-" + (bmp_flag + 1))) {
										rl.setVisibility(View.GONE);
										break;
									}
								}
							}
						} catch (Exception e) {
							// If anything in the normal path throws, the same panel is hidden and
							// the view falls back to a fixed 100 by 100 alarm image with its click
							// listener removed.
							for (RelativeLayout rl : pbs) {
								if (rl.getTag().equals("-" + (bmp_flag + 1))) {
									rl.setVisibility(View.GONE);
									break;
								}
							}
							if (imageView != null) {
								imageView.setOnClickListener(null);
								imageView.setScaleType(ScaleType.FIT_CENTER);
								imageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												100, 100));
								imageView
										.setImageResource(R.drawable.alarm);
								for (RelativeLayout rl : infoGrls) {
									if (rl != null) {
										if (rl.getTag()
												.equals("-" + (bmp_flag + 1))) {
											rl.setVisibility(View.GONE);
											break;
										}
									}
								}
							}
						}
				
				// This runs only after the callback fires, so a callback that never arrives leaves
				// the remaining slots unloaded.
				bmp_flag++;
				loadPictures();
	}
				});
		}
	}
	
	@Override
	public void initComponents() {
		Intent intent_from=getIntent();
		// Missing extras fall back to -1 for ids and istoday, -100 for user_id and 1 (male
		// styling) for sex.
		matchid = intent_from.getLongExtra("intent_matchid", -1);
		pairid = intent_from.getLongExtra("intent_pairid", -1);
		user_id = intent_from.getLongExtra("intent_user_id",
				-100);
		user_key=intent_from.getStringExtra("intent_user_key");
		istoday=intent_from.getIntExtra("intent_istoday",-1);
		usersex=intent_from.getIntExtra("intent_user_sex",1);
		// The sender's name used in poke pushes comes from the "userinfo" preferences, with a
		// fixed default when no name is stored.
		user_name=this.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("realname", "有人");
		MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) findViewById(R.id.informationtitle);
		title.SetTitleText("个人资料");
		title.SetLeftButton(R.drawable.title_flying_button, new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
			public void onClick(View arg0) {
				Intent intent=null;
				// The back target depends on matchState. 2 opens ChatWonderActivity, 1 opens
				// FlyBoatActivity, and 0 together with istoday 0 opens HistoryListActivity. Every
				// other case, including the initial -1, also opens FlyBoatActivity. The activity
				// finishes in every case.
				if(matchState==2){
					intent=new Intent(InformationActivity.this,ChatWonderActivity.class);
				}else if(matchState==1){
					intent=new Intent(InformationActivity.this,FlyBoatActivity.class);
				}else if(matchState==0&&istoday==0){
					intent=new Intent(InformationActivity.this,HistoryListActivity.class);
				}else{
					intent=new Intent(InformationActivity.this,FlyBoatActivity.class);
				}
				if(intent!=null)startActivity(intent);
				finish();
			}
		});
		title.SetRightText("举报", new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The report button only shows a toast with the R.string.beinging text.
				Toast.makeText(InformationActivity.this, R.string.beinging, Toast.LENGTH_SHORT).show();
			}
			
		});
		profile_myPhoto=(LinearLayout) findViewById(R.id.profile_myPhoto);
		nickName=(TextView)findViewById(R.id.tv_nickname);
		realName=(TextView)findViewById(R.id.tv_realname);
		if(usersex>0){
			title.setBackGroundCol(R.color.male_line);
			profile_myPhoto.setBackgroundResource(R.drawable.male_brown_color);
			nickName.setTextColor(getResources().getColor(R.color.male_line));
		}else{
			title.setBackGroundCol(R.color.female_line);
			profile_myPhoto.setBackgroundResource(R.drawable.female_brown_color);
			nickName.setTextColor(getResources().getColor(R.color.female_line));
		}
		rb = (RatingBar) findViewById(R.id.rating);
		age = (TextView) findViewById(R.id.tv_age);
		constellation = (TextView) findViewById(R.id.constellation);
		height = (TextView) findViewById(R.id.height);
		blood_type = (TextView) findViewById(R.id.blood_type);

		hometown = (TextView) findViewById(R.id.tv_hometown);
		mobile = (TextView) findViewById(R.id.mobile);
		email = (TextView) findViewById(R.id.email);

		school = (TextView) findViewById(R.id.school);
		major = (TextView) findViewById(R.id.major);
		subject = (TextView) findViewById(R.id.subject);
		education = (TextView) findViewById(R.id.education);
		assessment = (TextView) findViewById(R.id.assessment);
		ilike = (TextView) findViewById(R.id.ilike);
		ihate = (TextView) findViewById(R.id.ihate);

		dream = (TextView) findViewById(R.id.dream);
		detail = (TextView) findViewById(R.id.detail);
		iform_photo = (ImageView) findViewById(R.id.iform_photo);
		send_like_panel = (LinearLayout) findViewById(R.id.send_like_panel);
		// The like panel starts hidden; no path in this class shows it again.
		send_like_panel.setVisibility(View.GONE);
		send_like_text = (TextView) findViewById(R.id.send_like_text);
		//图片缓存的path
		StringBuilder sb=new StringBuilder();
		// Builds the picture cache directory as telvara/history/ under external storage. The
		// trailing separator is kept so the loader gets a directory path.
		sb.append(Environment.getExternalStorageDirectory()).append(File.separator).append("telvara").append(File.separator).append("history").append(File.separator);
		asyncBitmapLoader = new AsyncBitmapLoader(sb.toString());
		urls = new ArrayList<String>();
		like_btn = (Button) findViewById(R.id.like_btn);
		poke_btn=(Button) findViewById(R.id.poke_btn);
		imgViews = new ImageView[] { (ImageView) findViewById(R.id.i_photo1),
				(ImageView) findViewById(R.id.i_photo2),
				(ImageView) findViewById(R.id.i_photo3),
				(ImageView) findViewById(R.id.i_photo4),
				(ImageView) findViewById(R.id.i_photo5),
				(ImageView) findViewById(R.id.i_photo6),
				(ImageView) findViewById(R.id.i_photo7),
				(ImageView) findViewById(R.id.i_photo8),
				(ImageView) findViewById(R.id.i_photo9), };
		pbs = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.informationim1_progress),
				(RelativeLayout) findViewById(R.id.informationim2_progress),
				(RelativeLayout) findViewById(R.id.informationim3_progress),
				(RelativeLayout) findViewById(R.id.informationim4_progress),
				(RelativeLayout) findViewById(R.id.informationim5_progress),
				(RelativeLayout) findViewById(R.id.informationim6_progress),
				(RelativeLayout) findViewById(R.id.informationim7_progress),
				(RelativeLayout) findViewById(R.id.informationim8_progress),
				(RelativeLayout) findViewById(R.id.informationim9_progress) };
		infoGrls = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.infoimage1),
				(RelativeLayout) findViewById(R.id.infoimage2),
				(RelativeLayout) findViewById(R.id.infoimage3),
				(RelativeLayout) findViewById(R.id.infoimage4),
				(RelativeLayout) findViewById(R.id.infoimage5),
				(RelativeLayout) findViewById(R.id.infoimage6),
				(RelativeLayout) findViewById(R.id.infoimage7),
				(RelativeLayout) findViewById(R.id.infoimage8),
				(RelativeLayout) findViewById(R.id.infoimage9) };//imgview对应的view
		information_btn_repick=(Button) findViewById(R.id.information_btn_repick);
		
	mobileParent = (LinearLayout) findViewById(R.id.mobile_parent);
	emailParent = (LinearLayout) findViewById(R.id.email_parent);
	// Mobile and email rows start hidden, even though doProgress later fills their text views.
	mobileParent.setVisibility(View.GONE);
	emailParent.setVisibility(View.GONE);
	toast_alert=(LinearLayout) findViewById(R.id.toast_alert);
	}
	
	@Override
	public void addListeners() {
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
			}
		});
		like_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// Once a request is sent or confirmed, the like button opens AlertCheckActivity
				// with have_letter 4 and marks the match confirmed. Otherwise it opens
				// QuestionActivity under request code 10.
				if((matchState==1)||(matchState==2)){//发送请求成功
					Intent intent=new Intent(InformationActivity.this,AlertCheckActivity.class);
					
					intent.putExtra("matchid", matchid);
					intent.putExtra("have_letter", 4);//令信息窗口显示无信的布局
					intent.putExtra("pairid", pairid);
					intent.putExtra("user_id", user_id);
					intent.putExtra("user_key", user_key);
					startActivity(intent);
					matchState=2;
				}else{
				Intent intent = new Intent(InformationActivity.this,
						QuestionActivity.class);
				intent.putExtra("like_uid",pairid);
				intent.putExtra("photo", photoURL);
				intent.putExtra("like_uname",realName.getText().toString());
				intent.putExtra("nickname",nickName.getText().toString());
				intent.putExtra("user_id", user_id);
				intent.putExtra("user_key", user_key);
				startActivityForResult(intent, 10);
				}
			}
		});
		poke_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The poke runs only after alertPriceDialog(1, ...) gets a zero errtype and the
				// user confirms.
				DialogInterface.OnClickListener pokeOK=new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						new Thread() {
							public void run() {
								// The blocking GET runs on a worker thread. Its outcome is handed
								// to myHandler, because views may only change on the UI thread.
								String s = HttpUtils
										.doHttpGet("https://www.telvara.com/index.php/mobile/data/poke?pairid="
												+ pairid
												+ "&userid="
												+ user_id
												+ "&key="
												+ user_key);
								try {
									JSONObject jo = new JSONObject(//返回值
											s);
									Message msg = myHandler
											.obtainMessage();
									msg.what = POKE_SUCCESS;
									// A non-numeric errtype throws here and becomes POKE_ERROR in
									// the catch.
									msg.arg1 = Integer.parseInt(jo.getString("errtype"));
									msg.obj = user_name;
									pokelimit = 3;
									myHandler.sendMessage(msg);
								} catch (Exception e) {
									myHandler.sendEmptyMessage(POKE_ERROR);
								}
							}
						}.start();
					}
				};
				alertPriceDialog(1, pokeOK);
			}
		});
		information_btn_repick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {//求连线
				// For male users the connection request costs one use and must pass the price
				// dialog. For others loadBigPhotoURLs runs straight away.
				if(usersex>0){//男
					DialogInterface.OnClickListener okSum=new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadBigPhotoURLs(3);//获取大图并加载“好友求连线”
						}
						
					};
					alertPriceDialog(1, okSum);
				}else{
					loadBigPhotoURLs(3);
				}				
			}
		});
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.information);
	}
	
	@Override
	public void doProgress() {
		String path = "";
		// istoday 0 uses the today endpoint and hides the connect button. Other values use the
		// history endpoint and hide the like button, the poke button and the button panel.
		if (istoday == 0) {
			information_btn_repick.setVisibility(View.GONE);
			path = "index.php/mobile/data/todaydetail";
		} else {
			if(istoday!=0){
			like_btn.setVisibility(View.GONE);
			poke_btn.setVisibility(View.GONE);
			((LinearLayout)this.findViewById(R.id.information_button_panel)).setVisibility(View.GONE);
			}
			path = "index.php/mobile/data/historydetail";
		}
		Today_Detail_Paser ph = new Today_Detail_Paser();
		Map<String, String> umaps = new HashMap<String, String>();
		umaps.put("userid", String.valueOf(user_id));
		umaps.put("key", user_key);
		umaps.put("pairid", String.valueOf(pairid));
		umaps.put("matchid", String.valueOf(matchid));
		String upath="http://www.telvara.com/"+path;
		final Request<serverUpdate> prequest=new Request<serverUpdate>(upath, umaps, ph);
		getDataFromServer(prequest,new RequestCallback<serverUpdate>(){

			@Override
			public void progressDate(serverUpdate t) {
				// Any exception while applying the reply, such as a view lookup failing, is caught
				// and printed, and the fields after that point are left unset.
				try{
					if(t!=null){
						serverUpdate droid=t;
						ta_id=droid.getId();
						pokelimit=droid.getPokenum();
						//判断是否显示获取图像的tab
						int pbs_sum=9-droid.getPhoto_num();
						for(int d=0;d<pbs_sum;d++)pbs[d].setVisibility(View.GONE);
						//根据requestState和seeuid判断按钮的显示
						switch(droid.getRequestState()){
						// A skipped (-2) or rejected (-1) pair hides the like button and greys the
						// poke button once three pokes are used.
						case -2://跳过后，pair状态
						case -1://被拒绝后，pair状态
							like_btn.setVisibility(View.GONE);
							if(droid.getPokenum()>=3){//统计当前为三次后，值传过来为3
								poke_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
								poke_btn.setTextColor(getResources().getColor(R.color.font_gray));
							}
							break;
						case 1:
							// A seeuid equal to this user means the request was received, so the
							// connect button is rewired to accept it. Otherwise this user sent it
							// and the button is greyed with a sent label.
							if( (droid.getSeeuid()==user_id) ){//被发送了
								like_btn.setVisibility(View.VISIBLE);
								information_btn_repick.setOnClickListener(new AcceptRequestClickListener(InformationActivity.this));
								if(droid.getPokenum()>=3){
									poke_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
									poke_btn.setTextColor(getResources().getColor(R.color.font_gray));
								}
							}else{//主动发送了
								like_btn.setVisibility(View.INVISIBLE);							
								information_btn_repick.setText("已发送连线请求");
								information_btn_repick.setOnClickListener(new RequestSentClickListener(InformationActivity.this));
								information_btn_repick.setBackgroundResource(R.drawable.getin_bg_otherpokel);
								information_btn_repick.setTextColor(getResources().getColor(R.color.font_gray));							
							}
							// Both branches leave matchState at 1.
							matchState=1;
							break;
						case 2:
							// A confirmed request seen by this user sets matchState to 2. For the
							// other side only the like button remains, labelled as waiting for a
							// letter.
							if( (droid.getSeeuid()==user_id) ){
								like_btn.setVisibility(View.VISIBLE);
								if(droid.getPokenum()>=3){
									poke_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
									poke_btn.setTextColor(getResources().getColor(R.color.font_gray));
								}
								matchState=2;
							}else{//对方已同意
								poke_btn.setVisibility(View.VISIBLE);
								like_btn.setVisibility(View.VISIBLE);
								poke_btn.setVisibility(View.GONE);
								like_btn.setText("等ta给我发信");
								((LinearLayout)InformationActivity.this.findViewById(R.id.information_button_panel)).setVisibility(View.GONE);
							}
							// The button panel comes back, with poke hidden, only when matchstate
							// is 0, seeuid is 0 and ischat is positive.
							if(droid.getMatchstate()==0&&droid.getRequestState()==2&&droid.getSeeuid()==0&&droid.getIschat()>0){
								((LinearLayout)InformationActivity.this.findViewById(R.id.information_button_panel)).setVisibility(View.VISIBLE);
								poke_btn.setVisibility(View.GONE);
								matchState=2;
							}
							if(droid.getPokenum()>=3){
								poke_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
								poke_btn.setTextColor(getResources().getColor(R.color.font_gray));
							}
							break;
						case 0:
							// With no request yet, matchstate 3 shows the like button with a
							// safety-request label and hides the connect button.
							if(droid.getMatchstate()==3){
								like_btn.setVisibility(View.VISIBLE);
								like_btn.setText("发送安全请求");
								information_btn_repick.setVisibility(View.GONE);
							}
							break;
						}
						
						mobile.setText(droid.getMobile());
						email.setText(droid.getEmail());
						
						nickName.setText(droid.getNickname());
						realName.setText(droid.getRealname());
						usersex=droid.getSex();
						age.setText(droid.getAge());
						photoURL=droid.getPhoto();
						// The main photo URL is the image host prefix plus the server's relative
						// path. The same relative path is kept in photoURL for QuestionActivity.
						asyncBitmapLoader.loadBitmap(iform_photo, "http://img.telvara.com/"
								+ droid.getPhoto(), new InformationPhotoCallback(InformationActivity.this));
					}
					}catch(Exception e){
						e.printStackTrace();
					}
			}
			
		}, "正在加载..");
		
	}

	/**
	 * Sends the add_friend request with source 3, passing the user key as both key and privatekey.
	 * The result is the string "ok" on success, and any other reply shows the server's error text.
	 */
	public void acceptFriend(){
		Simple_Paser p=new Simple_Paser();
		Map<String,String> aparams=new HashMap<String,String>();
		aparams.put("pairid", pairid+"");
		aparams.put("source","3");
		aparams.put("privatekey", user_key);
		aparams.put("key",user_key);
		aparams.put("userid", user_id+"");
		String apath="http://www.telvara.com/index.php/mobile/data/add_friend";
		final Request<SimpleResult> arequest=new Request<SimpleResult>(apath,aparams, p);
		getDataFromServer(arequest,new RequestCallback<SimpleResult>(){
			@Override
			public void progressDate(SimpleResult t) {
				if(t!=null){
					if("ok".equals(t.getResult())){//此处判断后台请求是否成功
						// On success the like button is turned into a greyed, non-clickable label.
						// The connect button and the panel are hidden, poke is shown, and
						// matchState becomes 2.
						like_btn.setVisibility(View.GONE);
						like_btn.setVisibility(View.VISIBLE);
						like_btn.setBackgroundResource(R.drawable.getin_bg_otherpokel);
						like_btn.setTextColor(getResources().getColor(R.color.font_gray));
						like_btn.setClickable(false);
						like_btn.setText((CharSequence)"已同意");
						information_btn_repick.setVisibility(View.GONE);
						((LinearLayout)InformationActivity.this.findViewById(R.id.information_button_panel)).setVisibility(View.GONE);
						poke_btn.setVisibility(View.VISIBLE);						
						matchState=2;
					}else{
						Toast.makeText(InformationActivity.this, t.getErrinfo(), Toast.LENGTH_SHORT)
						.show();
					}
				}
			}
		},"正在提交...");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 from request 10 (QuestionActivity) hides like and poke. It turns the
		// connect button into an accept prompt that calls acceptFriend, then pushes a fixed notice
		// to the pair on a worker thread.
		if(requestCode==10&&resultCode==10){
			like_btn.setVisibility(View.GONE);
			poke_btn.setVisibility(View.GONE);
			information_btn_repick.setVisibility(View.VISIBLE);
			information_btn_repick.setText(getString(R.string.accept_prompt));
			information_btn_repick.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					acceptFriend();
				}
			});
			new Thread() {
				public void run() {
					String s="我们的飞船给你传送了一封来自平行空间的情书!这个人会是你的交集吗？快去看看是怎样一个他（她）吧！！";
					// The notice text is URL-encoded before being placed in the query string; the
					// reply is ignored.
					String safedate=URLEncoder.encode(s);
					String sap="https://www.telvara.com/index.php/mobile/data/android_pushinfo?fid="+pairid+"&userid="+user_id+"&content="+safedate+"&key="+user_key;
					HttpUtils.doHttpGet(sap);
				}
			}.start();
		}else if(requestCode==REQUEST_FRIEND&&resultCode==11){//加同意后的效果
			// Result code 11 for REQUEST_FRIEND marks the request as sent and greys the connect
			// button with a sent label.
			matchState=1;
			information_btn_repick.setText("请求已发送");
			information_btn_repick.setBackgroundResource(R.drawable.getin_bg_otherpokel);
			information_btn_repick.setTextColor(getResources().getColor(R.color.font_gray));
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	@Override
	protected void onPause() {
		// MobclickAgent is told about pause and resume so it can track this screen's sessions.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
