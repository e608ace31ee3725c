/*
 * Shows another user's profile and lets the viewer send, accept or check a friend request. It
 * reads the target id, source and sex from the launching Intent and the viewer's id and key from
 * the "userinfo" preferences, then posts them to the user_detail endpoint. The parsed detail fills
 * the text fields and sets `state`, which decides both the action button's look and what a tap on
 * it does. Loading the avatar then triggers the life-photo request (type 12), whose thumbnails
 * loadPictures loads one at a time. A thumbnail tap fetches the large-photo URLs (type 13) once
 * and opens a pager. Returning from the verification screen re-runs doProgress, and accepting a
 * pending request goes through acceptFriend.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.DetailInfo;
import com.android.telvara.model.FriendInfoDetail;
import com.android.telvara.model.GoodType;
import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.GoodType_Paser;
import com.android.tataufo.parser.Photos_Paser;
import com.android.tataufo.parser.Search_Friend_Parse;
import com.android.tataufo.parser.Simple_Paser;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendInfoActivity extends BaseActivity {
	/**
	 * Id of the profile being shown, from the "his_id" extra, or -100 if that extra is absent;
	 * compared with user_id to hide the request and chat areas on one's own profile.
	 */
	long his_id;
	/**
	 * Id returned in the detail response; it is sent as "oid" in both photo requests.
	 */
	long ta_id;
	/**
	 * Viewer's own id from preferences, or -100 if none is stored.
	 */
	long user_id;
	TextView nickName;
	TextView age;
	TextView constellation;
	TextView school;
	TextView subject;
	TextView education;
	String photoURL;
	String private_key;
	ImageView iform_photo;
	Button poke_btn;
	/**
	 * Set by alertPriceDialog from the server reply; picks which unit label the confirmation text
	 * uses.
	 */
	int good_id;
	/**
	 * Forwarded as a string both to the verification screen and to the add_friend request.
	 */
	int source = 0;
	/**
	 * Friendship state from the detail response: 0 shows "add friend", 1 "request sent", 2
	 * "accept", 3 "already friends". It stays -1 until a detail loads, and any other value makes a
	 * tap show the check-network toast.
	 */
	int state = -1;
	/**
	 * Read by myHandler: at zero or below, the button gets the transparent background.
	 */
	int pokelimit = 0;

	/**
	 * Index of the next thumbnail to load. It is reset to 0 before each loadPictures run and
	 * advanced in each image callback.
	 */
	int bmp_flag = 0;

	private LinearLayout profile_myPhoto;
	LinearLayout send_request_panel;
	TextView send_request_text;

	/**
	 * imgViews, pbs and infoGrls each hold nine views that share an index: the thumbnail, its
	 * loading placeholder and its container.
	 */
	ImageView[] imgViews;
	RelativeLayout[] pbs;
	RelativeLayout[] infoGrls;

	/**
	 * Thumbnail URLs, rebuilt from each life-photo response.
	 */
	List<String> urls;
	/**
	 * Stays null until the first thumbnail tap; loadBigPhotoURLs fills it.
	 */
	List<String> urls_big;
	AsyncBitmapLoader asyncBitmapLoader;

	/**
	 * myHandler acts only on POKE_SUCCESS and chooses the outcome by msg.arg1.
	 */
	private static final int POKE_SUCCESS = 1057;
	private static final int POKE_ERROR = 1058;

	private static final int TIME_OUT = 1059;
	private int sex = 1;

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POKE_SUCCESS:
				// arg1 1 means sent, 2 means the click limit was passed, and 3 means too little
				// candy. After any of them the pokelimit check below can still grey the button.
				switch (msg.arg1) {
				case 1:
					String result = (String) msg.obj;
					Toast.makeText(SearchFriendInfoActivity.this, "发送成功～",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					poke_btn
							.setBackgroundResource(R.drawable.telvara_btn_bg_transparent);
					poke_btn.setTextColor(getResources().getColor(
							R.color.pick_a_photo_text));
					Toast.makeText(SearchFriendInfoActivity.this,
							"超过最大点击次数3次～", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(SearchFriendInfoActivity.this, "星星糖不足～",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				if (pokelimit <= 0) {
					poke_btn
							.setBackgroundResource(R.drawable.telvara_btn_bg_transparent);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void initComponents() {
		Intent intent = getIntent();
		// Missing extras fall back to -100 for the id, 0 for source and 1 for sex.
		his_id = intent.getLongExtra("his_id", -100);// 启动此Activity前要传送的好友ID
		source = intent.getIntExtra("source", 0); // 添加好友验证时需要的参数
		sex = intent.getIntExtra("intent_user_sex", 1);	
		
		// Must run before the user_id == his_id test below. Without it user_id is still 0 and
		// one's own profile would show the request panel.
		getuserInfo();
		MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) this.findViewById(R.id.search_friend_info_title);
		title.SetTitleText("个人资料");
		title.SetLeftButton(R.drawable.ic_back,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick(View v) {
						SearchFriendInfoActivity.this.finish();
					}
				});
		nickName = (TextView) findViewById(R.id.search_friend_moz);
		age = (TextView) findViewById(R.id.search_mount_of_time);
		constellation = (TextView) findViewById(R.id.search_friend_constellation);
		school = (TextView) findViewById(R.id.search_friend_high_school);
		subject = (TextView) findViewById(R.id.search_friend_major);
		education = (TextView) findViewById(R.id.search_friend_education);
		iform_photo = (ImageView) findViewById(R.id.form_photo);

		// area to load pictures
		StringBuilder dir = new StringBuilder();
		// Cache directory handed to AsyncBitmapLoader: external storage root, then
		// telvara/history/.
		dir.append(Environment.getExternalStorageDirectory()).append(
				File.separator);
		dir.append("telvara").append(File.separator).append("history").append(
				File.separator);
		asyncBitmapLoader = new AsyncBitmapLoader(dir.toString());
		urls = new ArrayList<String>();
		poke_btn = (Button) findViewById(R.id.poke_the_guy_btn);

		// Array order differs from the id numbers: index 2 is img_friend_info4 and index 3 is
		// img_friend_info3, and likewise for 5/6 and 7/8. So the third URL appears in the view
		// with id info4.
		imgViews = new ImageView[] {
				(ImageView) findViewById(R.id.img_friend_info1),
				(ImageView) findViewById(R.id.img_friend_info2),
				(ImageView) findViewById(R.id.img_friend_info4),
				(ImageView) findViewById(R.id.img_friend_info3),
				(ImageView) findViewById(R.id.img_friend_info6),
				(ImageView) findViewById(R.id.img_friend_info5),
				(ImageView) findViewById(R.id.img_friend_info8),
				(ImageView) findViewById(R.id.img_friend_info7),
				(ImageView) findViewById(R.id.img_friend_info9) };
		pbs = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.pb1),
				(RelativeLayout) findViewById(R.id.pb2),
				(RelativeLayout) findViewById(R.id.pb3),
				(RelativeLayout) findViewById(R.id.pb4),
				(RelativeLayout) findViewById(R.id.pb5),
				(RelativeLayout) findViewById(R.id.pb6),
				(RelativeLayout) findViewById(R.id.pb7),
				(RelativeLayout) findViewById(R.id.pb8),
				(RelativeLayout) findViewById(R.id.pb9), };
		infoGrls = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.photoGrl01),
				(RelativeLayout) findViewById(R.id.photoGrl02),
				(RelativeLayout) findViewById(R.id.photoGrl03),
				(RelativeLayout) findViewById(R.id.photoGrl04),
				(RelativeLayout) findViewById(R.id.photoGrl05),
				(RelativeLayout) findViewById(R.id.photoGrl06),
				(RelativeLayout) findViewById(R.id.photoGrl07),
				(RelativeLayout) findViewById(R.id.photoGrl08),
				(RelativeLayout) findViewById(R.id.photoGrl09), };
		LinearLayout pokeLayout = (LinearLayout) findViewById(R.id.search_friend_bottom);
		RelativeLayout dateLayout = (RelativeLayout) findViewById(R.id.friend_info_start_chat_grl);
		// If both ids fell back to -100 they match, and the panels are hidden as on one's own
		// profile.
		if(user_id == his_id){
			pokeLayout.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);
		}else{
			pokeLayout.setVisibility(View.VISIBLE);
			dateLayout.setVisibility(View.VISIBLE);
		}

		send_request_panel = (LinearLayout) findViewById(R.id.request_panel);
		send_request_text = (TextView) findViewById(R.id.text_send_request);
		profile_myPhoto = (LinearLayout) findViewById(R.id.my_profile_photo);
		// Any positive value, including the default 1, picks the boy colours; 0 or a negative
		// value picks the girl colours.
		if(sex > 0){//男生
			title.setBackGroundCol(R.color.bg_boy);
			profile_myPhoto.setBackgroundResource(R.drawable.telvara_photo_bg_boy);
			nickName.setTextColor(getResources().getColor(R.color.bg_boy));
		}else{
			title.setBackGroundCol(R.color.bg_girl);
			profile_myPhoto.setBackgroundResource(R.drawable.telvara_photo_bg_girl);
			nickName.setTextColor(getResources().getColor(R.color.bg_girl));
		}
	}

	@Override
	public void loadContentView() {
		this.setContentView(R.layout.search_friend_info);
	}

	@Override
	public void addListeners() {
		poke_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 links this launch to onActivityResult, which reloads the profile
				// when the verification screen returns.
				if (state == 0) {
					Intent intent = new Intent(SearchFriendInfoActivity.this,
							FriendVarifyActivity.class);
					intent.putExtra("his_id", his_id);
					intent.putExtra("source", source + "");
					startActivityForResult(intent, 10);
				} else if (state == 1) {
					Toast.makeText(SearchFriendInfoActivity.this,
							"好友请求已发出，请等待对方验证～", Toast.LENGTH_SHORT).show();
				} else if (state == 2) {
					acceptFriend();
				} else if (state == 3) {
					Toast.makeText(SearchFriendInfoActivity.this,
							"Ta已经是你的好友了哦～", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SearchFriendInfoActivity.this,
							"请检查你的网络～", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void doProgress() {
		Search_Friend_Parse p = new Search_Friend_Parse();
		// Posts pairid, userid and the stored key under both "privatekey" and "key";
		// getDataFromServer hands the parsed FriendInfoDetail to progressDate.
		final String url = "http://www.friendapp.example/" + "index.php/mobile/data/user_detail";
		Map stuff = new HashMap();
		stuff.put("pairid", String.valueOf(his_id));
		stuff.put("privatekey", private_key);
		 stuff.put("key", private_key);
		stuff.put("userid", user_id + "");
		Request<FriendInfoDetail> request = new Request<FriendInfoDetail>(url,
				stuff, p);

		this.getDataFromServer(request,
				new RequestCallback<FriendInfoDetail>() {
					@Override
					public void progressDate(FriendInfoDetail data) {
						// A null result is reported with the network_error string; "err" shows the
						// server's own errinfo.
						if (data == null) {
							Toast.makeText(SearchFriendInfoActivity.this,
									getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						} else if ("err".equals(data.getResult())) {
							Toast.makeText(SearchFriendInfoActivity.this,
									data.getErrinfo(), Toast.LENGTH_SHORT).show();
						} else if ("ok".equals(data.getResult())) {
							DetailInfo info = data.getInfo();
							nickName.setText(info.getUsername() + "");
							age.setText(info.getBirthday() + "");
							constellation.setText(info.getConstellation() + "");
							if(info != null && info.getContent() != null && !"".equals(info.getContent())){//验证信息不为空
								send_request_panel.setVisibility(View.VISIBLE);
								send_request_text.setText(info.getContent() + "");
							}else{
								send_request_panel.setVisibility(View.GONE);
							}
							
							school.setText(info.getUniversity() + "");
							subject.setText(info.getCategory() + "");
							education.setText(info.getGraduate() + "");
							// photoURL, ta_id and state are kept in fields because the avatar
							// click, the photo requests and the button listener read them later.
							photoURL = info.getAvatarurl();
							ta_id = info.getUserid();
							state = info.getState();

							// Each known state sets the button's background, text colour and
							// label. An unknown state only greys the button and keeps its previous
							// text.
							if (state == 0) {
								poke_btn
										.setBackgroundResource(R.drawable.telvara_btn_bg_normal);
								poke_btn.setTextColor(getResources()
										.getColor(R.color.down_text_color));
								poke_btn.setText("加为好友");
							} else if (state == 1) {
								poke_btn
										.setBackgroundResource(R.drawable.telvara_btn_bg_transparent);
								poke_btn.setTextColor(getResources()
										.getColor(R.color.pick_a_photo_text));
								poke_btn.setText("请求已发送");
							} else if (state == 2) {
								poke_btn
										.setBackgroundResource(R.drawable.telvara_btn_bg_normal);
								poke_btn.setTextColor(getResources()
										.getColor(R.color.down_text_color));
								poke_btn.setText("同意添加");
							} else if (state == 3) {
								poke_btn
										.setBackgroundResource(R.drawable.telvara_btn_bg_transparent);
								poke_btn.setTextColor(getResources()
										.getColor(R.color.pick_a_photo_text));
								poke_btn.setText("已经是好友");
							}else{
								poke_btn
								.setBackgroundResource(R.drawable.telvara_btn_bg_transparent);
								poke_btn.setTextColor(getResources()
										.getColor(R.color.pick_a_photo_text));
							}
						}

						// 个人头像
						if (photoURL != null) {
							asyncBitmapLoader.loadBitmap(iform_photo,
									"http://img.friendapp.example/" + photoURL,
									new ImageCallBack() {
										@Override
										public void imageLoad(
												ImageView imageView,
												Bitmap bitmap) {
											// The avatar opens ImageShower with the full image URL
											// only when its bitmap loaded.
											if (bitmap != null) {
												imageView
														.setImageBitmap(bitmap);

												iform_photo
														.setOnClickListener(new android.view.View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		SearchFriendInfoActivity.this,
																		ImageShower.class);
																intent
																		.putExtra(
																				"photo_path",
																				"http://img.friendapp.example/"
																						+ photoURL);
																startActivity(intent);
															}
														});
											}

											// 生活照
											Photos_Paser p = new Photos_Paser();
											Map stuff = new HashMap();
											stuff
													.put("userid", user_id
															+ "");
											stuff.put("oid", ta_id + "");
											stuff
													.put("privatekey",
															private_key);
											stuff.put("key", private_key);
											stuff
													.put("type", 12
															+ "");

											final Request<Photos> request = new Request<Photos>(
													"http://www.friendapp.example/index.php/mobile/data/getphotos", stuff, p);

											getDataFromServer(
													request,
													new RequestCallback<Photos>() {
														@Override
														public void progressDate(
																Photos photos) {
															// A null photo result is ignored, and the thumbnails
															// stay in their loading state.
															if (photos == null) {

															} else {
																if (photos
																		.getErrtype() != 0) {
																	Toast
																			.makeText(
																					SearchFriendInfoActivity.this,
																					photos
																							.getErrinfo(),
																					Toast.LENGTH_SHORT)
																			.show();
																} else {
																	try {
																		Photo[] p_arr = photos
																				.getPhotos();
																		// Clearing drops URLs from a previous load. Null
																		// entries are skipped, so urls can be shorter than
																		// the server's array.
																		urls.clear();
																		for (int i = 0; i < p_arr.length; i++) {
																			if (p_arr[i] != null)
																				urls
																						.add("http://img.friendapp.example/"
																								+ p_arr[i]
																										.getPhotourl());
																		}
																		// Restarting at 0 makes the sequential loader begin
																		// with the first thumbnail view again.
																		bmp_flag = 0;
																		loadPictures();
																	} catch (Exception e) {
																		e
																				.printStackTrace();
																	}

																}
															}
														}
													}, null);
										}
									});
						}
					}
				}, "正在加载..");

	}

	/**
	 * Reads the stored key and id, with "" and -100 when they are not saved.
	 */
	public void getuserInfo() {
		SharedPreferences sp = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		private_key = sp.getString("userkey", "");
		user_id = sp.getLong("userid", -100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on every return with code 10, whatever the result code, so the button reflects
		// the server's new state.
		if (requestCode == 10) {
			doProgress();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Posts pairid, source, userid and the key (as both privatekey and key) to add_friend. On "ok"
	 * it sets state to 3 locally instead of reloading, so later taps show the already-friends
	 * toast.
	 */
	public void acceptFriend() {
		Simple_Paser p = new Simple_Paser();
		Map stuff = new HashMap();
		stuff.put("pairid", his_id + "");
		stuff.put("source", source + "");
		stuff.put("privatekey", private_key);
		stuff.put("key", private_key);
		stuff.put("userid", user_id + "");
		Request<SimpleResult> request = new Request<SimpleResult>(
				"http://www.friendapp.example/index.php/mobile/data/add_friend", stuff, p);
		getDataFromServer(request, new RequestCallback<SimpleResult>() {
			@Override
			public void progressDate(SimpleResult sr) {
				if (sr != null) {
					if ("ok".equals(sr.getResult())) {
						state = 3;
						poke_btn
								.setBackgroundResource(R.drawable.telvara_btn_bg_transparent);
						poke_btn.setTextColor(getResources().getColor(
								R.color.pick_a_photo_text));
						poke_btn.setText("已经是好友");
						Toast.makeText(SearchFriendInfoActivity.this, "添加成功!",
								Toast.LENGTH_SHORT).show();

					} else if (sr.getErrinfo() != null) {
						Toast
								.makeText(SearchFriendInfoActivity.this,
										sr.getErrinfo(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(SearchFriendInfoActivity.this, "添加失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SearchFriendInfoActivity.this, "添加失败!",
							Toast.LENGTH_SHORT).show();
				}
			}
		},"正在提交...");
	}

	/**
	 * 查询所需物品并弹出确认对话框
	 * 
	 * @param times_type
	 */
	private void alertPriceDialog(final int times_type,
			DialogInterface.OnClickListener dialog) {
		// Asks getgoodid which item a send of times_type costs. It then shows a confirmation whose
		// OK button runs the caller's listener.
		GoodType_Paser p = new GoodType_Paser();

		Map stuff = new HashMap();
		stuff.put("userid", user_id + "");
		stuff.put("key", private_key);
		stuff.put("times", times_type + "");
		final Request<GoodType> request = new Request<GoodType>(
				"http://www.friendapp.example/index.php/mobile/data/getgoodid", stuff, p);
		getDataFromServer(request, new RequestCallback<GoodType>() {
			@Override
			public void progressDate(GoodType gt) {

				if (gt != null) {
					if ("ok".equals(gt.getResult())) {
						good_id = gt.getGoodid();
						String day = null;
						try {
							// good_id 0 labels the candy count, and 1, 2 and 3 label reclaim
							// counts as single, half-month or month tickets. Only times_type 1
							// sets day.
							switch (good_id) {
							case 0:
								if (times_type == 1)
									day = gt.getCandycount() + "颗星星糖";
								else {
									if (times_type == 1)
										day = gt.getCandycount() + "颗星星糖";
								}

								break;
							case 1:
								if (times_type == 1)
									day = gt.getReclaimtimes() + "张单次票";
								else {
									if (times_type == 1)
										day = gt.getReclaimtimes() + "张单次票";
								}

								break;
							case 2:
								if (times_type == 1)
									day = gt.getReclaimtimes() + "次半月票";
								else {
									if (times_type == 1)
										day = gt.getReclaimtimes() + "次半月票";
								}

								break;
							case 3:
								if (times_type == 1)
									day = gt.getReclaimtimes() + "次月票";
								else {
									if (times_type == 1)
										day = gt.getReclaimtimes() + "次月票";
								}

								break;
							default:
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SearchFriendInfoActivity.this);
						StringBuffer sb = new StringBuffer();
						// If day stayed null (another times_type or a good_id outside 0 to 3),
						// StringBuffer.append writes the text "null" into the message.
						sb.append("您确定要花").append(day).append("传送爱情吗？");
						builder.setMessage(sb.toString()).setPositiveButton(
								"确定", dialog).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										dialogInterface.dismiss();
									}
								}).create().show();
					} else {
						Toast.makeText(SearchFriendInfoActivity.this,
								gt.getErrinfo(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast
							.makeText(SearchFriendInfoActivity.this,
									getResources().getString(
											R.string.network_error),
									Toast.LENGTH_SHORT).show();
				}
			}
		},null);
	}

	/**
	 * 装载图片
	 */
	final void loadPictures() {
		// Loads one thumbnail per call, and each callback calls this again for the next one, so
		// the loads run in sequence. At most 8 run, although 9 views exist.
		if (bmp_flag < urls.size() && bmp_flag < 8) {
			asyncBitmapLoader.loadBitmap(imgViews[bmp_flag], urls
					.get(bmp_flag), new ImageCallBack() {
				// Captures the index this callback serves, because bmp_flag is incremented inside
				// the callback before the next load starts.
				final int now_flag = bmp_flag;

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					// The placeholder is hidden and the view shown even when the bitmap is null,
					// so a failed load leaves an empty visible slot.
					pbs[now_flag].setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					int photoCount = urls.size();
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
					bmp_flag++;
					// Example: with 3 URLs, indices 0, 1 and 2 load in turn. After the third,
					// bmp_flag is 3, and the else branch wires taps on views 0 to 2 and hides
					// containers 3 to 8.
					if (bmp_flag < photoCount && bmp_flag < 8)
						loadPictures();
					else {
						// Click listeners are attached only after the last load, to the first
						// min(count, 8) thumbnails.
						for (int j = 0; j < photoCount && j < 8; j++) {
							 final int i = j;
							imgViews[i].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									 // The first tap creates the list and fetches the large URLs,
									 // which opens the pager. If that fetch fails, the list stays
									 // empty and the next tap fetches again.
									 if(urls_big == null || urls_big.isEmpty()){
										 urls_big = new ArrayList<String>();
										 loadBigPhotoURLs(i);
									 }else{							
										 String[] arrayOfUrls = new String[urls_big.size()];
										 // Copies at most 9 entries into an array sized to the
										 // whole list, so entries past the ninth stay null.
										 for(int q = 0; q < arrayOfUrls.length && q < 9 ;q++){
											 arrayOfUrls[q] = urls_big.get(q);
										 }
										
										 Intent intent = new Intent(SearchFriendInfoActivity.this, ImagePagerActivity.class);
										 intent.putExtra("com.telvara.IMAGES",arrayOfUrls);
										 // The pager opens at the tapped thumbnail's index.
										 intent.putExtra("com.telvara.IMAGE_POSITION", i);
										 startActivity(intent);								
									 }
								}
							});
						}
						
						for (int i = bmp_flag; i < infoGrls.length && i < 9; i++) {
							infoGrls[i].setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
	
	 /**
	  *   为生活照获得大图的URL
	  * @param j 点击的位置
	 */	 
	final void loadBigPhotoURLs(final int j){		 
		// Same endpoint as the thumbnail request but with type 13, and it sends only "key", not
		// "privatekey".
		Photos_Paser p = new Photos_Paser();
		Map stuff = new HashMap();
		stuff.put("userid", user_id+"");
		stuff.put("oid", ta_id+"");
		stuff.put("key", private_key);
		stuff.put("type", 13+"");
		 
		final Request<Photos> request = new Request<Photos>("http://www.friendapp.example/index.php/mobile/data/getphotos", stuff, p);
		getDataFromServer(request, new RequestCallback<Photos>() {
			@Override
			public void progressDate(Photos data) {
				if(data == null){
					
				}else{
					if(data.getErrtype() != 0){
						Toast.makeText(SearchFriendInfoActivity.this, data.getErrinfo(), Toast.LENGTH_SHORT).show();
					}else{
						Photo[] p_arr = data.getPhotos();
						// The array keeps the server's indices and leaves null slots for null
						// photos, while urls_big skips them.
						String[] arrayOfUrls = new String[p_arr.length];
						for(int i = 0; i < p_arr.length; i++){
							if(p_arr[i]!= null){
								urls_big.add("http://img.friendapp.example/" + p_arr[i].getPhotourl());
								arrayOfUrls[i]= "http://img.friendapp.example/" + p_arr[i].getPhotourl();
							}
						}
						
						// Opens the pager straight from this response at position j; later taps
						// reuse urls_big.
						Intent intent = new Intent(SearchFriendInfoActivity.this, ImagePagerActivity.class);
						intent.putExtra("com.telvara.IMAGES",arrayOfUrls);
						intent.putExtra("com.telvara.IMAGE_POSITION", j);
						startActivity(intent);
					}
				}
			}
		}, getResources().getString(R.string.photo_loading));

	 }

}
