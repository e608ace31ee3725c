/*
 * Shows the signed-in user's own profile. doProgress first fills the text views from the locally
 * stored record, then asks the server for the profile; on success it stores the record, refills
 * the views and loads the round avatar. Once the avatar arrives it requests the thumbnail list,
 * and loadPictures loads the thumbnails one at a time through the shared index bmp_flag. Tapping a
 * thumbnail fetches the large photo URLs once and opens a pager. The edit button hands the loaded
 * values to the edit screen, and onActivityResult reruns doProgress, resetting the photo state
 * first when photos must be reloaded.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.database.dao.SelfInfoDBManager;
import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SelfDetailInfo;
import com.android.telvara.model.SelfInfo;
import com.android.tataufo.parser.Photos_Paser;
import com.android.tataufo.parser.Slef_Detail_Paser;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen state lives in fields shared by the nested request and image callbacks, so those
 * callbacks read whatever values the fields hold when they run.
 */
public class SlefInfoActivity extends BaseActivity {

	// 控件
	private RelativeLayout pingfen;
	/**
	 * Hidden together with pingfen at the start of every doProgress; nothing in this class shows
	 * them again.
	 */
	private LinearLayout fen;

	/**
	 * Read at the start of doProgress so cached data appears before the network reply, and written
	 * after each successful profile fetch.
	 */
	SelfInfoDBManager selfInfoDBManager;

	/**
	 * Shows the review state derived from getDetailverify in setValuesforVew.
	 */
	private TextView detial_state;
	// 标记是否完成信息加载
	boolean loadOver = false;
	// 个人资料文本控件
	private TextView nickName, realName, age, constellation, height,
			blood_type, hometown, mobile, email, school, major, subject,
			education, assessment, ilike, ihate, dream, detail;

	/**
	 * Read once from the "userinfo" preferences in initComponents, falling back to -100 when no id
	 * is stored; it is sent with every server request.
	 */
	long user_id;
	String user_key;

	// 头像
	ImageView iform_photo;
	// 照片栏
	RelativeLayout[] infoGrls;

	// 是否加载图片，以及当前加载的图片序号
	boolean shouldLoadPic = true;
	/**
	 * Index of the next thumbnail to load; it is reset to 0 when a photo list arrives and advanced
	 * in each loadPictures callback.
	 */
	int bmp_flag = 0;

	// 保存所有图片的url
	List<String> urls;
	/**
	 * Large photo URLs for the pager. Null means not fetched or the last fetch failed; a tap sets
	 * it to an empty list before requesting, and an empty list still starts a new request on the
	 * next tap.
	 */
	List<String> urls_big;
	// 保存各个图片的所属栏目
	int[] slots;

	// 异步加载图片显示
	AsyncBitmapLoader asyncBitmapLoader;
	// 头像地址
	String photoURL;
	/**
	 * The record currently shown; it stays null until the database or server supplies one, and the
	 * edit button refuses to open while it is null.
	 */
	SelfDetailInfo detailinfo;

	/**
	 * imgViews, pbs and infoGrls are parallel arrays of nine slots, indexed the same way as urls
	 * and slots.
	 */
	ImageView[] imgViews;
	RelativeLayout[] pbs;

	// 将图片缩放后裁剪为圆形
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		// Works on a mutable ARGB_8888 copy so the input bitmap is left unchanged.
		Bitmap sbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		// Scales so the shorter side becomes radius while keeping the aspect ratio. Example: a
		// 200x100 image with radius 200 (the caller passes the width) gives min 100, factor 0.5,
		// and a 400x200 result.
		if (sbmp.getWidth() != radius || sbmp.getHeight() != radius)
			sbmp = Bitmap.createScaledBitmap(sbmp,
					(int) (sbmp.getWidth() / ((float) Math.min(sbmp.getWidth(),
							sbmp.getHeight()) / radius)),
					(int) (sbmp.getHeight() / ((float) Math.min(sbmp.getWidth(),
							sbmp.getHeight()) / radius)), false);
		// radius is used as the side length of the square output, not as a half-width.
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, radius, radius);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Starts from fully transparent pixels so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));
		// radius / 2 is integer division; for radius 200 the circle is centred at 100.7 with
		// radius 100.1, filling the square.
		canvas.drawCircle(radius / 2 + 0.7f, radius / 2 + 0.7f,
				radius / 2 + 0.1f, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn, which cuts the image to a
		// disc.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used as source and destination, so the top-left radius-by-radius part
		// of the scaled bitmap is drawn, not a centred crop.
		canvas.drawBitmap(sbmp, rect, rect, paint);

		return output;
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.slefinfo_activity);
	}

	/**
	 * Binds every view and field that setValuesforVew, doProgress and loadPictures later use, so
	 * it must have run before them.
	 */
	@Override
	public void initComponents() {
		MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) findViewById(R.id.title_layout);
		title.SetTitleText("个人信息");
		title.SetLeftButton(R.drawable.telvara_back,
				new OnLeftButtonClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		title.SetRightText("编辑", mOnRightTextClickListener);

		selfInfoDBManager = new SelfInfoDBManager(SlefInfoActivity.this);

		detial_state = (TextView) findViewById(R.id.state);

		user_id = getSharedPreferences("userinfo", MODE_PRIVATE).getLong(
				"userid", -100);
		user_key = getSharedPreferences("userinfo", MODE_PRIVATE).getString(
				"userkey", "");
		nickName = (TextView) this.findViewById(R.id.Nick);
		realName = (TextView) this.findViewById(R.id.realname);
		// The label beside the realName view is set to the word for nickname, matching the
		// username that setValuesforVew writes into realName.
		TextView realnametext = (TextView) this.findViewById(R.id.realnametext);
		String realnametextString = "昵称";
		realnametext.setText(realnametextString);
		age = (TextView) this.findViewById(R.id.age);
		constellation = (TextView) this.findViewById(R.id.axing);
		height = (TextView) this.findViewById(R.id.sg);
		blood_type = (TextView) this.findViewById(R.id.xx);
		hometown = (TextView) this.findViewById(R.id.hometown);
		mobile = (TextView) this.findViewById(R.id.mobile);
		email = (TextView) this.findViewById(R.id.email);
		school = (TextView) this.findViewById(R.id.szdx);
		major = (TextView) this.findViewById(R.id.professional);
		subject = (TextView) this.findViewById(R.id.szxk);
		education = (TextView) this.findViewById(R.id.byqk);
		assessment = (TextView) this.findViewById(R.id.zwpj);
		ilike = (TextView) this.findViewById(R.id.ilike);
		ihate = (TextView) this.findViewById(R.id.ihate);
		dream = (TextView) this.findViewById(R.id.flow);
		detail = (TextView) this.findViewById(R.id.grjs);
		iform_photo = (ImageView) findViewById(R.id.iform_pic);
		// Thumbnails and the avatar are cached by AsyncBitmapLoader under telvara/selfinfo on
		// external storage.
		String cacheDir = Environment.getExternalStorageDirectory()
				+ File.separator + "telvara" + File.separator + "selfinfo"
				+ File.separator;
		asyncBitmapLoader = new AsyncBitmapLoader(cacheDir);

		// Every entry added here is a full image URL; onActivityResult replaces the list before a
		// photo refresh because the loader only appends.
		urls = new ArrayList<String>();

		imgViews = new ImageView[] { (ImageView) findViewById(R.id.f_img1),
				(ImageView) findViewById(R.id.f_img2),
				(ImageView) findViewById(R.id.f_img3),
				(ImageView) findViewById(R.id.f_img4),
				(ImageView) findViewById(R.id.f_img5),
				(ImageView) findViewById(R.id.f_img6),
				(ImageView) findViewById(R.id.f_img7),
				(ImageView) findViewById(R.id.f_img8),
				(ImageView) findViewById(R.id.f_img9) };

		pbs = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.pb1),
				(RelativeLayout) findViewById(R.id.pb2),
				(RelativeLayout) findViewById(R.id.pb3),
				(RelativeLayout) findViewById(R.id.pb4),
				(RelativeLayout) findViewById(R.id.pb5),
				(RelativeLayout) findViewById(R.id.pb6),
				(RelativeLayout) findViewById(R.id.pb7),
				(RelativeLayout) findViewById(R.id.pb8),
				(RelativeLayout) findViewById(R.id.pb9), };

		infoGrls = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.srl1),
				(RelativeLayout) findViewById(R.id.srl2),
				(RelativeLayout) findViewById(R.id.srl3),
				(RelativeLayout) findViewById(R.id.srl4),
				(RelativeLayout) findViewById(R.id.srl5),
				(RelativeLayout) findViewById(R.id.srl6),
				(RelativeLayout) findViewById(R.id.srl7),
				(RelativeLayout) findViewById(R.id.srl8),
				(RelativeLayout) findViewById(R.id.srl9), };
		pingfen = (RelativeLayout) findViewById(R.id.pf);
		fen = (LinearLayout) findViewById(R.id.fenx);
	}

	/**
	 * Requires detailinfo to be non-null; both callers check this or have just assigned it from a
	 * parsed reply.
	 */
	final void setValuesforVew() {
		nickName.setText(detailinfo.getRealname());// 名字
		realName.setText(detailinfo.getUsername());// 名字
		// Gives realName the same left padding as the height view so the columns line up.
		realName.setPadding(height.getPaddingLeft(), realName.getPaddingTop(),
				realName.getPaddingRight(), realName.getPaddingBottom());
		age.setText(detailinfo.getBirthday()); // 年龄
		constellation.setText(detailinfo.getConstellation());// 星座
		height.setText(detailinfo.getHeight()); // 身高
		blood_type.setText(String.valueOf(detailinfo.getBlood())); // 血型
		// Province and city are joined with a space, and when both are equal only one is shown;
		// for example "A" and "A" gives "A", while "A" and "B" gives "A B".
		String hometownString = detailinfo.getProvince() + " "
				+ detailinfo.getCity();
		if (detailinfo.getProvince() != null
				&& detailinfo.getProvince().equals(detailinfo.getCity()))
			hometownString = detailinfo.getProvince();
		hometown.setText(hometownString);// 现居地
		mobile.setText(detailinfo.getTelephone());// 手机
		email.setText(detailinfo.getEmail());// 电子邮箱
		school.setText(detailinfo.getUniversity());// 学校
		major.setText(detailinfo.getCollege());// 专业
		subject.setText(detailinfo.getCategory());// 研究方向
		education.setText(detailinfo.getGraduate());// 教育程度
		assessment.setText(detailinfo.getEval());// 自我评价
		ilike.setText(detailinfo.getLove()); // 爱好
		ihate.setText(detailinfo.getHate()); // 讨厌什么
		dream.setText(detailinfo.getDream());// 梦想
		detail.setText(detailinfo.getDetail());// 个人介绍
		photoURL = detailinfo.getAvatarurl();// 标题头像
		// 0, 1 and 2 map to under review, approved and rejected; any other value leaves the state
		// text empty.
		int geet = detailinfo.getDetailverify();
		String state = "";
		switch (geet) {
		case 0:
			state = "正在审核";
			break;
		case 1:
			state = "通过审核";
			break;
		case 2:
			state = "未通过审核";
			break;
		default:
			break;
		}
		detial_state.setText(state);
	}

	/**
	 * Called on start and again after editing; cached values are shown before the network reply
	 * arrives.
	 */
	@Override
	public void doProgress() {
		pingfen.setVisibility(View.GONE);
		fen.setVisibility(View.GONE);
		detial_state.setVisibility(View.VISIBLE);
		detailinfo = selfInfoDBManager.getRecord();
		if (detailinfo != null)
			setValuesforVew();
		Slef_Detail_Paser parser = new Slef_Detail_Paser();
		Map<String, String> props = new HashMap<String, String>();
		props.put("userid", String.valueOf(user_id));
		props.put("key", user_key);
		getDataFromServer(new Request<SelfInfo>(
				"https://www.socialapp.example/index.php/mobile/data/myinfo", props, parser),
				new RequestCallback<SelfInfo>() {
					@Override
					public void progressDate(SelfInfo tmp) {
						// With no parsed reply, the avatar is still loaded from photoURL, which
						// setValuesforVew took from the cached record; a failed image load shows
						// the placeholder icon.
						if (tmp == null) {

							asyncBitmapLoader.loadBitmap(iform_photo,
									"http://img.socialapp.example/" + photoURL,
									new ImageCallBack() {
										@Override
										public void imageLoad(ImageView img,
												Bitmap bmp) {
											img.setVisibility(View.VISIBLE);
											if (bmp == null)
												img.setImageResource(R.drawable.icon_strange);
											else {
												Bitmap tmp = getCroppedBitmap(
														bmp, bmp.getWidth());
												img.setImageBitmap(tmp);
												iform_photo
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		SlefInfoActivity.this,
																		ImageShower.class);
																intent.putExtra(
																		"photo_path",
																		"http://img.socialapp.example/"
																				+ photoURL);
																startActivity(intent);
															}

														});
											}
										}
									});

						} else if ("err".equals(tmp.getResult())) {
							// The server reported an error; its message is shown and the views
							// keep the cached values.
							Toast.makeText(SlefInfoActivity.this,
									tmp.getErrinfo(), Toast.LENGTH_SHORT)
									.show();
						} else if ("ok".equals(tmp.getResult())) {
							detailinfo = tmp.getDetailinfo();
							String photourl_s = detailinfo.getAvatarurl();
							String fileName = photourl_s == null ? "" : photourl_s.substring(photourl_s
									.lastIndexOf("/") + 1);
							String path = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "telvara"
									+ File.separator
									+ "selfinfo"
									+ File.separator
									+ fileName;
							// The fresh record is saved first, so the next doProgress can show it
							// from the database before the network answers.
							selfInfoDBManager.insertOrUpdate(detailinfo);
							// 显示文本
							setValuesforVew();
							// After a text-only edit shouldLoadPic is false, so the avatar and
							// photo list are not reloaded and the existing thumbnails stay as they
							// are.
							if (detailinfo.getAvatarurl() == null
									|| !shouldLoadPic)
								return;
							// 加载标题头像
							asyncBitmapLoader.loadBitmap(iform_photo,
									"http://img.socialapp.example/"
											+ detailinfo.getAvatarurl(),
									new ImageCallBack() {
										@Override
										public void imageLoad(ImageView img,
												Bitmap bmp) {
											img.setVisibility(View.VISIBLE);
											if (bmp != null) {
												Bitmap tmp = getCroppedBitmap(
														bmp, bmp.getWidth());
												img.setImageBitmap(tmp);
												img.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(
															View v) {

														Intent intent = new Intent(
																SlefInfoActivity.this,
																ImageShower.class);
														intent.putExtra(
																"photo_path",
																"http://img.socialapp.example/"
																		+ detailinfo
																				.getAvatarurl());
														startActivity(intent);
													}

												});
											}
											// 请求图片地址
											Photos_Paser photo_parser = new Photos_Paser();
											Map<String, String> prop = new HashMap<String, String>();
											prop.put("userid",
													String.valueOf(user_id));
											prop.put("key", user_key);
											prop.put("type",
													String.valueOf(12));
											Request<Photos> rf = new Request<Photos>(
													"https://www.socialapp.example/index.php/mobile/data/getphotos",
													prop, photo_parser);
											getDataFromServer(
													rf,
													new RequestCallback<Photos>() {
														@Override
														public void progressDate(
																Photos photos) {
															if (photos == null)
																return;
															else if (photos
																	.getErrtype() == 0) {
																Photo[] ps = photos
																		.getPhotos();

																// URLs are appended, so a second fetch without
																// resetting urls would duplicate entries.
																for (int i = 0; i < ps.length; i++)
																	urls.add("http://img.socialapp.example/"
																			+ ps[i].getPhotourl());
																// slots is kept parallel to urls and passed to the
																// edit screen.
																slots = new int[ps.length];
																for (int i = 0; i < ps.length; i++) {

																	slots[i] = ps[i]
																			.getSlot();
																}
																bmp_flag = 0;
																// An empty list marks loading as finished at once,
																// which lets the edit button work without any
																// thumbnails.
																if (ps != null
																		&& ps.length != 0)
																	loadPictures();
																else {
																	loadOver = true;
																	return;
																}
															} else {
																Toast.makeText(
																		SlefInfoActivity.this,
																		photos.getErrinfo(),
																		Toast.LENGTH_SHORT)
																		.show();
																return;
															}

														}
													}, null);

										}
									});

						}
					}
				}, "");
	}

	/**
	 * Opens the edit screen only after the profile and every thumbnail have loaded, because it
	 * passes slots and urls along.
	 */
	private OnRightTextClickListener mOnRightTextClickListener = new OnRightTextClickListener() {
		public void onClick(View v) {

			if (detailinfo == null || !loadOver) {
				Toast.makeText(SlefInfoActivity.this, "正在加载中，请稍候.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent(SlefInfoActivity.this,
					SlefInfoEditActivity.class);

			intent.putExtra("intent_slefinfo_realname",
					detailinfo.getRealname());
			intent.putExtra("intent_slefinfo_nickname",
					detailinfo.getUsername());
			intent.putExtra("intent_slefinfo_age", detailinfo.getBirthday()); // 年龄
			intent.putExtra("intent_slefinfo_constellation",
					detailinfo.getConstellation());// 星座
			intent.putExtra("intent_slefinfo_height", detailinfo.getHeight()); // 身高
			intent.putExtra("intent_slefinfo_blood", detailinfo.getBlood()); // 血型

			// Builds the same combined hometown text that setValuesforVew shows.
			String hometownString = detailinfo.getProvince() + " "
					+ detailinfo.getCity();
			if (detailinfo.getProvince() != null
					&& detailinfo.getProvince().equals(detailinfo.getCity()))
				hometownString = detailinfo.getProvince();
			intent.putExtra("intent_slefinfo_hometown", hometownString);// 现居地
			intent.putExtra("intent_slefinfo_mobile",
					detailinfo.getTelephone());// 手机
			intent.putExtra("intent_slefinfo_email", detailinfo.getEmail());// 电子邮箱
			intent.putExtra("intent_slefinfo_school",
					detailinfo.getUniversity());// 学校
			intent.putExtra("intent_slefinfo_major", detailinfo.getCollege());// 专业
			intent.putExtra("intent_slefinfo_subject",
					detailinfo.getCategory());// 研究方向
			intent.putExtra("intent_slefinfo_education",
					detailinfo.getGraduate());// 教育程度
			intent.putExtra("intent_slefinfo_assessment", detailinfo.getEval());// 自我评价
			intent.putExtra("intent_slefinfo_ilike", detailinfo.getLove()); // 爱好
			intent.putExtra("intent_slefinfo_ihate", detailinfo.getHate()); // 讨厌什么
			intent.putExtra("intent_slefinfo_dream", detailinfo.getDream());// 梦想
			intent.putExtra("intent_slefinfo_school_time",
					detailinfo.getAdmyear());//在校时间
			intent.putExtra("intent_slefinfo_detail", detailinfo.getDetail());// 个人介绍

			intent.putExtra("intent_slefinfo_slots", slots);// 各图片所属栏目
			// The cast holds because urls is always created as an ArrayList in this class.
			intent.putStringArrayListExtra("intent_slefinfo_photos",
					(ArrayList<String>) urls);
			intent.putExtra("intent_slefinfo_photo", "http://img.socialapp.example/"
					+ photoURL);

			// The reply comes back through onActivityResult with request code 0.
			startActivityForResult(intent, 0);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// resultCode 0 is Activity.RESULT_CANCELED, so this handles edit results returned with
		// that code as long as they carry data.
		if (resultCode == 0 && resultCode == 0 && data != null) {
			// Text changed but photos did not: only the profile is refetched and the thumbnails
			// are kept.
			if (data.getBooleanExtra("intent_seleedit_haschanged", false)
					&& !data.getBooleanExtra(
							"intent_seleedit_should_refresh_photo", false)) {

				shouldLoadPic = false;
				doProgress();

			} else if (data.getBooleanExtra(
					"intent_seleedit_should_refresh_photo", false)) {
				// Photos changed: the URL list, slot visibility, progress bars, large-URL cache
				// and finished flag are all reset before refetching, and bmp_flag is reset when
				// the new list arrives.
				urls = new ArrayList<String>();

				shouldLoadPic = true;
				for (int i = 0; i < infoGrls.length; i++)
					infoGrls[i].setVisibility(View.VISIBLE);
				for (int i = 0; i < pbs.length; i++)
					pbs[i].setVisibility(View.VISIBLE);
				urls_big = null;
				loadOver = false;

				doProgress();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Loads one thumbnail per call and starts the next one from its callback, so requests run in
	 * order and never overlap.
	 */
	final void loadPictures() {

		// The index is captured because bmp_flag is advanced inside the callback, and the right
		// progress bar must be hidden.
		final int now_flag = bmp_flag;
		asyncBitmapLoader.loadBitmap(imgViews[bmp_flag],
				urls.get(bmp_flag), new ImageCallBack() {
					@Override
					public void imageLoad(ImageView img, Bitmap bmp) {
						pbs[now_flag].setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);

						final int size = urls.size();
						if (bmp == null)
							img.setImageResource(R.drawable.icon_strange);
						else
							img.setImageBitmap(bmp);

						bmp_flag++;
						// After the last thumbnail, click handlers are attached and unused rows
						// are hidden; for example, with 4 photos rows 4 to 8 become GONE.
						if (bmp_flag >= size) {
							for (int i = 0; i < size; i++) {
								final int index = i;
								imgViews[i]
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// When large URLs are already known, the pager opens
												// straight away at the tapped index without another
												// request.
												if (urls_big != null && !urls_big.isEmpty()) {
													String[] tmp = new String[urls_big
															.size()];
													for (int i = 0; i < tmp.length; i++)
														tmp[i] = urls_big.get(i);
													Intent intent = new Intent(
															SlefInfoActivity.this,
															ImagePagerActivity.class);
													intent.putExtra(
															"com.telvara.IMAGES",
															tmp);
													intent.putExtra(
															"com.telvara.IMAGE_POSITION",
															index);
													startActivity(intent);
													return;

												}
												// A placeholder list is set before the request;
												// loadBigPhotoURLs replaces it, or sets it to null
												// if the request fails.
												urls_big = new ArrayList<String>();
												loadBigPhotoURLs(index);
											}
										});
							}
							for (int i = bmp_flag; i < infoGrls.length; i++) {
								infoGrls[i].setVisibility(View.GONE);

							}

							loadOver = true;
							return;
						} else
							loadPictures();

					}
				});
	}

	/**
	 * Fetches the large photo URLs, fills urls_big for later taps, and opens the pager at
	 * position.
	 */
	final void loadBigPhotoURLs(final int position) {
		Photos_Paser parser = new Photos_Paser();
		Map<String, String> props = new HashMap<String, String>();
		props.put("userid", String.valueOf(user_id));
		props.put("key", user_key);
		props.put("type", String.valueOf(13));
		Request<Photos> req = new Request<Photos>(
				"http://www.socialapp.example/index.php/mobile/data/getphotos",
				props, parser);
		getDataFromServer(req, new RequestCallback<Photos>() {
			@Override
			public void progressDate(Photos photos) {
				if (photos == null) {
					urls_big = null;
					return;
				} else if (photos.getErrtype() == 0) {
					Photo[] ps = photos.getPhotos();
					urls_big = new ArrayList<String>();
					String[] urls = new String[ps.length];
					for (int i = 0; i < ps.length; i++) {
						// Null entries are skipped in urls_big but leave null at that index in the
						// array, so array positions follow the server's order.
						if (ps[i] == null)
							continue;
						urls_big.add("http://img.socialapp.example/"
								+ ps[i].getPhotourl());
						urls[i] = "http://img.socialapp.example/" + ps[i].getPhotourl();
					}
					Intent intent = new Intent(SlefInfoActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("com.telvara.IMAGES", urls);
					intent.putExtra("com.telvara.IMAGE_POSITION", position);
					startActivity(intent);
				} else {
					// Clearing the cache on failure makes the next tap try again.
					urls_big = null;
					Toast.makeText(SlefInfoActivity.this, photos.getErrinfo(),
							Toast.LENGTH_SHORT).show();
				}

			}
		}, getResources().getString(R.string.load_pics));
	}

	@Override
	protected void onPause() {
		// Reports the session pause and resume to the Umeng analytics agent alongside the normal
		// lifecycle calls.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
