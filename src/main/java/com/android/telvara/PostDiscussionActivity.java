/*
 * Lets the user compose a forum thread from a title, a body, up to nine attached images and emojis
 * from three panels, then posts it and hands the created thread back to the caller. Each picked
 * image is decoded into a thumbnail for one of nine slots and compressed into bytes kept in
 * bitmaplist, index-aligned with the path list imagechoosed. On Done, postDiscussion either
 * uploads the images on a worker thread and then submits the text with the returned image ids, or
 * submits the text alone. Worker threads report only through mHandler messages, which start the
 * next step or finish with the result. initComponents looks up views in the layout that
 * loadContentView sets, so it has to run after it.
 */
package com.android.telvara;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceAdapter;
import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.emoji.ViewPagerAdapter;
import com.android.telvara.emoji.YanFaceAdapter;
import com.android.telvara.model.CustomGallery;
import com.android.telvara.model.Discussion1;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.MyCustomInputKeboard;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDiscussionActivity extends BaseActivity {
	/**
	 * Extra key under which the result Intent carries the posted Discussion1 when the activity
	 * finishes with RESULT_OK.
	 */
	public static final String PUBED_RESULT = "PUBED_RESULT";
	/**
	 * Message codes sent from the worker threads to mHandler; each one selects a branch in
	 * handleMessage.
	 */
	private static final int PUB_PHOTO_COMPLETED = 20;
	private static final int PUB_COMPLETED = 10;
	private static final int PUB_PHOTO_FAILED = 30;
	private static final int FAILED = 40;
	private String title;
	private String topic_name;
	String forum_name;
	String private_key;
	EditText discussion_title;
	EditText discussion_body;
	TextView text_num_metion;
	private TextView picture_num_metion;
	/**
	 * Compressed upload payloads, one per attached image, added in the same step as the matching
	 * path in imagechoosed so index i in both lists refers to the same picture.
	 */
	List<HttpUtils.FormFile> bitmaplist = new ArrayList<HttpUtils.FormFile>();
	private String formerImageUrl = null;
	/**
	 * Paths of the attached images, at most nine; its size decides which slots refreshImages shows
	 * as thumbnails, as the add button or hidden.
	 */
	List<String> imagechoosed;
	ArrayList<CustomGallery> dataTChoosed = new ArrayList<CustomGallery>();
	/**
	 * Its sdcardPath is set to a marker string in initComponents, and the item is saved and
	 * restored with the instance state.
	 */
	private CustomGallery jiaItem = new CustomGallery();
	/**
	 * images, imageDelete and layout are parallel arrays of nine slots: index i in each is the
	 * thumbnail, delete badge and container of the same slot.
	 */
	private ImageView[] images = null;
	private ImageView[] imageDelete = null;
	private RelativeLayout[] layout = null;
	/**
	 * Request code that lets onActivityResult tell the picker's result apart from others.
	 */
	public static final int REQUEST_IMAGE_CHOOSER = 44;

	/**
	 * Optional observer, told about every picked emoji that has a non-empty character.
	 */
	MyCustomInputKeboard.OnCorpusSelectedListener mListener;
	/**
	 * Holds the same view as discussion_body (both come from discussion_post_body), so every emoji
	 * goes into the body.
	 */
	EditText et_sendmessage;

	ViewPager vp_face;

	ViewPager tatavp_face;

	ViewPager yanvp_face;

	/**
	 * For each of the three emoji sets, the outer list holds one inner list per grid page.
	 */
	private List<List<ChatEmoji>> emojis;

	private List<List<ChatEmoji>> tataemojis;

	private List<List<ChatEmoji>> yanemojis;

	List<FaceAdapter> faceAdapters;

	List<FaceAdapter> tatafaceAdapters;

	List<YanFaceAdapter> yanfaceAdapters;

	/**
	 * Pager pages for each set: a blank page, one grid per emoji page, and another blank page.
	 */
	private ArrayList<View> pageViews;

	private ArrayList<View> tatapageViews;

	private ArrayList<View> yanpageViews;

	/**
	 * One dot per pager page, edge pages included, so its size always equals that of the matching
	 * page list.
	 */
	ArrayList<ImageView> pointViews;

	ArrayList<ImageView> tatapointViews;

	ArrayList<ImageView> yanpointViews;

	private LinearLayout layout_point;

	private LinearLayout tatalayout_point;

	private LinearLayout yanlayout_point;

	LinearLayout bbs_facechoose_1;

	LinearLayout bbs_facechoose_2;

	LinearLayout bbs_facechoose_3;
	/**
	 * Index into the matching adapter list, i.e. the pager page minus one for the leading blank
	 * page.
	 */
	int current = 0;
	int tatacurrent = 0;
	int yancurrent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only non-null saved entries replace the fields, so anything missing keeps its field
		// initializer.
		if (savedInstanceState != null) {
			if (savedInstanceState.getString("private_key") != null)
				private_key = savedInstanceState.getString("private_key");
			if (savedInstanceState.getString("formerImageUrl") != null)
				formerImageUrl = savedInstanceState.getString("formerImageUrl");
			if (savedInstanceState.getString("forum_name") != null)
				forum_name = savedInstanceState.getString("forum_name");
			if (savedInstanceState.getString("title") != null)
				title = savedInstanceState.getString("title");
			if (savedInstanceState.getString("topic_name") != null)
				topic_name = savedInstanceState.getString("topic_name");
			if (savedInstanceState.getSerializable("imagechoosed") != null)
				imagechoosed = (List<String>) savedInstanceState
						.getSerializable("imagechoosed");
			if (savedInstanceState.getSerializable("bitmaplist") != null)
				bitmaplist = (List<HttpUtils.FormFile>) savedInstanceState
						.getSerializable("bitmaplist");
			if (savedInstanceState.getSerializable("dataTChoosed") != null)
				dataTChoosed = (ArrayList<CustomGallery>) savedInstanceState
						.getSerializable("dataTChoosed");
			if (savedInstanceState.getSerializable("jiaItem") != null)
				jiaItem = (CustomGallery) savedInstanceState
						.getSerializable("jiaItem");

		}

	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_post_discussion);
		// The three emoji page lists are read here and used later when the private onCreate()
		// builds the panels.
		emojis = FaceConversionUtil.getInstace().emojiLists;
		tataemojis = FaceConversionUtil.getInstace().tataemojiLists;
		yanemojis = FaceConversionUtil.getInstace().yanemojiLists;

	}

	@Override
	public void initComponents() {
		// Marks this item with a fixed marker path.
		jiaItem.sdcardPath = "addpictures";
		forum_name = getIntent().getStringExtra("forum_name");
		title = getIntent().getStringExtra("title");
		topic_name = getIntent().getStringExtra("topic_name");

		// Reads the private key that postPhoto and submit send with every request.
		getUserInfo();
		final MyCustomButtonTitleWidget title_head = (MyCustomButtonTitleWidget) this
				.findViewById(R.id.discussion_post_title_header);
		title_head.SetTitleText("发言");
		title_head.SetRightText("完成",
				new MyCustomButtonTitleWidget.OnRightTextClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields are trimmed here, so whitespace-only input is refused;
						// checkContent later tests without trimming.
						if (!TextUtils.isEmpty(discussion_title.getText()
								.toString().trim())
								&& !TextUtils.isEmpty(discussion_body.getText()
										.toString().trim()))
							postDiscussion();
						else {
							Toast.makeText(PostDiscussionActivity.this,
									"请输入完整内容！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		title_head.SetLeftButton(R.drawable.back,
				new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
					@Override
					public void onClick(View v) {
						exitWay();

					}
				});
		discussion_title = (EditText) this
				.findViewById(R.id.discussion_post_title);
		discussion_body = (EditText) this
				.findViewById(R.id.discussion_post_body);
		text_num_metion = (TextView) this
				.findViewById(R.id.discussion_post_title_text_num_metion);
		// Must exist before refreshImages below, which reads its size.
		imagechoosed = new ArrayList<String>();
		discussion_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Title limit of 100: for 120 characters number is -20 and the hint clamps to 0.
				// Both watchers write the same text_num_metion, so it reflects whichever field
				// changed last.
				int number = 100 - s.length();
				if (number >= 0)
					text_num_metion.setText(number
							+ "字可输入");
				else
					text_num_metion.setText("0字可输入");

			}
		});
		discussion_body.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same countdown for the body with a limit of 800.
				int number = 800 - s.length();
				if (number >= 0)
					text_num_metion.setText(number
							+ "字可输入");
				else
					text_num_metion.setText("0字可输入");

			}
		});
		picture_num_metion = (TextView) this
				.findViewById(R.id.discussion_post_photo_num_metion);
		// 缩略图相关控件
		images = new ImageView[] {
				(ImageView) this.findViewById(R.id.discussion_post_image_1),
				(ImageView) this.findViewById(R.id.discussion_post_image_2),
				(ImageView) this.findViewById(R.id.discussion_post_image_3),
				(ImageView) this.findViewById(R.id.discussion_post_image_4),
				(ImageView) this.findViewById(R.id.discussion_post_image_5),
				(ImageView) this.findViewById(R.id.discussion_post_image_6),
				(ImageView) this.findViewById(R.id.discussion_post_image_7),
				(ImageView) this.findViewById(R.id.discussion_post_image_8),
				(ImageView) this.findViewById(R.id.discussion_post_image_9) };
		imageDelete = new ImageView[] {
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_1),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_2),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_3),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_4),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_5),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_6),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_7),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_8),
				(ImageView) this.findViewById(R.id.discussion_post_image_delete_9) };
		layout = new RelativeLayout[] {
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_1),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_2),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_3),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_4),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_5),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_6),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_7),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_8),
				(RelativeLayout) this.findViewById(R.id.discussion_post_parent_9) };
		// Needs the three slot arrays filled first; with an empty list it shows slot 0 as the add
		// button and hides slots 1 to 8.
		refreshImages();
		final ImageView biaoqing = (ImageView) findViewById(R.id.discussion_post_emoji_select);
		final LinearLayout chat_facechoose = (LinearLayout) findViewById(R.id.discussion_post_facechoose);
		et_sendmessage = (EditText) findViewById(R.id.discussion_post_body);
		// The emoji button is enabled only when the body gains focus.
		et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					biaoqing.setEnabled(true);

				}
			}
		});
		// When the title gains focus the emoji button is disabled and the panel hidden, so emojis
		// are offered only while the body is focused.
		discussion_title.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					biaoqing.setEnabled(false);
					chat_facechoose.setVisibility(View.GONE);
				}
			}
		});
		// The private no-arg overload, not the lifecycle onCreate(Bundle); it builds the three
		// emoji panels.
		onCreate();

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {

	}

	/**
	 * Slot i shows a thumbnail when i < imagechoosed.size(), the add button when i equals the
	 * size, and is hidden otherwise. With three images, slots 0 to 2 show thumbnails, slot 3 is
	 * the add button and slots 4 to 8 are gone; with nine there is no add slot.
	 */
	final void refreshImages() {
		for (int i = 0; i < 9; i++) {
			if (i < imagechoosed.size()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen first.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagechoosed.get(i), opts);
				// Images whose shorter side is under 600 are halved; larger ones are capped near
				// 65536 pixels. For 3000x4000 computeSampleSize returns 16, giving about 187x250.
				if (Math.min(opts.outHeight, opts.outWidth) < 600)
					opts.inSampleSize = 2;
				else
					opts.inSampleSize = computeSampleSize(opts, -1, 64 * 1024);
				opts.inJustDecodeBounds = false;
				try {
					Bitmap bt = BitmapFactory.decodeFile(imagechoosed.get(i),
							opts);
					// A file that cannot be decoded leaves that slot's views as they were.
					if (bt != null) {
						layout[i].setVisibility(View.VISIBLE);
						layout[i].setClickable(false);
						images[i].setImageBitmap(bt);
						imageDelete[i].setVisibility(View.VISIBLE);
						// A final copy of the loop index is captured so each delete badge removes
						// its own slot.
						final int curr = i;
						imageDelete[i]
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The size checks guard against lists that already shrank;
										// removing at curr shifts later images down, and the
										// re-render then rebinds every badge to its new index.
										if (curr < imagechoosed.size()) {
											imagechoosed.remove(curr);
										}
										if (curr < bitmaplist.size()) {
											bitmaplist.remove(curr);
										}
										refreshImages();

									}
								});
					}

				} catch (OutOfMemoryError e) {
				}
			} else if (i == imagechoosed.size()) {
				// The first free slot becomes the add button, which asks the picker for more
				// images through a custom action.
				layout[i].setVisibility(View.VISIBLE);
				layout[i].setClickable(true);
				layout[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								"telvara.ACTION_MULTIPLE_PICK");
						startActivityForResult(intent, REQUEST_IMAGE_CHOOSER);

					}
				});
				imageDelete[i].setVisibility(View.GONE);
				images[i].setImageResource(R.drawable.add_imagebtn);

			} else {
				layout[i].setVisibility(View.GONE);
			}
		}
		// Counts are shown as added and remaining, e.g. 3 added and 6 left.
		if (imagechoosed.size() < 9)
			picture_num_metion.setText(("已经添加" + imagechoosed.size() + "张,还可以添加"
					+ (9 - imagechoosed.size()) + "张").toString());
		else
			picture_num_metion
					.setText(("已经添加9张,还可以添加0张").toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's successful result with data is handled; the superclass still sees
		// every result below.
		if (requestCode == REQUEST_IMAGE_CHOOSER
				&& resultCode == RESULT_OK
				&& data != null) {

			// The picker returns the chosen file paths as a serializable list under this key.
			List<String> newdataTChoosed = (List<String>) data
					.getSerializableExtra("imageChoosed");
			int j = imagechoosed.size();
			if (newdataTChoosed != null) {
				// The condition re-reads the size into j on each pass, so j is always the next
				// free slot and the loop stops once nine are attached. With seven attached and
				// five picked, at most two are added; a path that fails to decode leaves j
				// unchanged for the next one.
				for (int i = 0; i < newdataTChoosed.size() && (j = imagechoosed.size()) < 9; i++) {
					if (newdataTChoosed.get(i) != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						float scale = 1.0f;
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(newdataTChoosed.get(i), opts);
						// The sample size is the longest side divided by 600, truncated: a
						// 4000-pixel side gives 6, while a 500-pixel side gives 0, which is raised
						// to 1.
						int maxSize = Math.max(opts.outHeight, opts.outWidth);
						opts.inSampleSize = (int) (maxSize / (600.0f / scale));
						if (opts.inSampleSize <= 0)
							opts.inSampleSize = 1;
						opts.inPurgeable = true;
						opts.inInputShareable = true;
						opts.inJustDecodeBounds = false;
						try {
							Bitmap bt = BitmapFactory.decodeFile(
									newdataTChoosed.get(i), opts);
							if (bt != null) {
								images[j].setImageBitmap(bt);
								imageDelete[j]
										.setImageResource(R.drawable.cancel_photo);
								imageDelete[j].setVisibility(View.VISIBLE);
								final int curr = j;
								imageDelete[j]
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (curr < imagechoosed.size()) {
													imagechoosed.remove(curr);
												}
												if (curr < bitmaplist.size()) {
													bitmaplist.remove(curr);
												}
												refreshImages();

											}
										});
								// The same bitmap feeds both the thumbnail and the upload bytes,
								// produced by IOUtil with 80 as its second argument and sent as
								// image/jpeg under a timestamp name.
								byte[] btarray = IOUtil.getBytesFromBitmap(bt,
										80);
								FormFile f = new FormFile(newdataTChoosed
										.get(i), btarray, System
										.currentTimeMillis()
										+ "", "image/jpeg");
								bitmaplist.add(f);
								// Added right after its FormFile so both lists grow together and
								// the next pass sees the new size in j.
								imagechoosed.add(newdataTChoosed.get(i));
								layout[j].setVisibility(View.VISIBLE);
								layout[j].setClickable(false);
							}
						} catch (OutOfMemoryError e) {
						}
					}
				}
				// After the loop the next free slot becomes the add button, or the hint shows the
				// full count of nine.
				if (imagechoosed.size() < 9) {
					images[imagechoosed.size()]
							.setImageResource(R.drawable.add_imagebtn);
					layout[imagechoosed.size()].setVisibility(View.VISIBLE);
					layout[imagechoosed.size()].setClickable(true);
					layout[imagechoosed.size()].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									"telvara.ACTION_MULTIPLE_PICK");
							startActivityForResult(intent, REQUEST_IMAGE_CHOOSER);

						}
					});
					imageDelete[imagechoosed.size()].setVisibility(View.GONE);
					picture_num_metion.setText(("已经添加" + imagechoosed.size()
							+ "张,还可以添加" + (9 - imagechoosed.size()) + "张").toString());
				} else
					picture_num_metion.setText(("已经添加9张,还可以添加0张")
							.toString());
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With attachments, the text is submitted later from mHandler once the upload reports back;
	 * without them it is submitted now with no image set. Both paths show the progress dialog.
	 */
	final void postDiscussion() {
		if (bitmaplist.size() > 0) {
			postPhoto(bitmaplist, "https://img.forum-app.example/image/upload/");
		} else {
			String title_str = discussion_title.getText().toString();
			String body_str = discussion_body.getText().toString();
			showProgressDialog();
			submit(title_str, body_str, null);
		}
	}

	private void postPhoto(final List<FormFile> image_uri, final String url) {
		showProgressDialog();

		// Network work runs off the main thread; the outcome reaches the UI only through mHandler.
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("privatekey", private_key);
				params.put("bigpicture", "1");
				String result = HttpUtils.multipleFileUpload(url, params,
						image_uri);
				// Any exception while parsing, including a missing data array or a null response,
				// lands in the catch and sends PUB_PHOTO_FAILED.
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("data");
					StringBuffer sb = new StringBuffer();
					// The ids are joined in order with commas: pk values a, b and c give "a,b,c".
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String pk = obj.getString("pk");
						if (pk != null) {
							if (i == 0)
								sb.append(pk);
							else
								sb.append("," + pk);
						}
					}
					String s = sb.toString();
					Log.e("postPhotoResult", s
							+ "---------------------------------");
					// Message.obtain takes a message from the shared pool instead of allocating
					// one.
					Message msg = Message.obtain();
					msg.what = PUB_PHOTO_COMPLETED;
					msg.obj = s;
					mHandler.sendMessage(msg);
				} catch (Exception e) {

					mHandler.sendEmptyMessage(PUB_PHOTO_FAILED);
				}
			}
		}.start();
	}

	final void submit(final String title_str, final String body_str,
			final String imageset) {
		// Runs the post on a worker thread and reports the parsed thread or a failure to mHandler.
		new Thread() {
			public void run() {
				StringBuffer sbUrl = new StringBuffer();
				// The forum name is URI-encoded so characters such as spaces are escaped inside
				// the path.
				String url = sbUrl.append(
						"https://py.forum-app.example/forum/forum=" + Uri.encode(forum_name)
								+ "/thread/" + "new/").toString();
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("privatekey", private_key));
				// A fixed default topic is sent when none came with the Intent.
				params.add(new BasicNameValuePair("topic_name",
						topic_name != null ? topic_name : "随便"));
				params.add(new BasicNameValuePair("title", title_str));
				params.add(new BasicNameValuePair("body", body_str));
				// The image id list is sent only when the upload produced a non-empty one.
				if (imageset != null && !"".equals(imageset))
					params.add(new BasicNameValuePair("imageset", imageset));
				String returnString = RequestUtil.postWithMapString(url, params);
				try {
					// The server receives body_str unchanged; this copy drops img tags and then
					// the three br forms, and replaces the body of the returned object.
					String body_str_image = body_str.replaceAll(
							"<img[^<>]*?\\ssrc=['\"]?(.*?)['\"].*?>", "");
					// The response must contain data.thread; anything else, or a null response,
					// throws and is reported as FAILED.
					JSONObject object = new JSONObject(returnString);
					JSONObject data = object.getJSONObject("data");
					JSONObject threadobject = data.getJSONObject("thread");
					Gson gson = new Gson();
					Discussion1 discussion = gson.fromJson(threadobject
							.toString(), Discussion1.class);
					discussion
							.setBody(body_str_image.replaceAll("<br>", "")
									.replaceAll("<br >", "")
									.replaceAll("<br/>", ""));
					Message msg = Message.obtain();
					msg.what = PUB_COMPLETED;
					msg.obj = discussion;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		exitWay();
	}

	/**
	 * Leaves at once only when both fields are empty without trimming, so whitespace alone counts
	 * as content; otherwise Util.makeSureToExit is called with this activity.
	 */
	final void exitWay() {
		if (TextUtils.isEmpty(discussion_title.getText().toString())
				&& TextUtils.isEmpty(discussion_body.getText().toString()))
			finish();
		else
			Util.makeSureToExit(PostDiscussionActivity.this);
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views, while the worker threads only send messages.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PUB_PHOTO_COMPLETED:
				// The fields are read again when the upload finishes, so edits made meanwhile are
				// posted; if either field is now empty, nothing is submitted.
				String title_str = discussion_title.getText().toString();
				String body_str = discussion_body.getText().toString();
				boolean isTitleBodyEmpty = checkContent(title_str, body_str);
				if (isTitleBodyEmpty) {
					submit(title_str, body_str, msg.obj.toString());
				}

				break;
			// An upload failure falls back to posting the text without images.
			case PUB_PHOTO_FAILED:
				String title = discussion_title.getText().toString();
				String body = discussion_body.getText().toString();
				boolean isTitleBodyEmp = checkContent(title, body);
				if (isTitleBodyEmp) {
					submit(title, body, null);
				}
				break;
			// The parsed thread goes back to the caller as RESULT_OK under PUBED_RESULT and the
			// activity closes.
			case PUB_COMPLETED:
				closeProgressDialog();
				Discussion1 comment = (Discussion1) msg.obj;
				Intent data = new Intent();
				data.putExtra(PUBED_RESULT, comment);
				setResult(RESULT_OK, data);
				finish();
				break;
			// On failure the dialog closes and the input stays in place so the user can press Done
			// again.
			case FAILED:
				closeProgressDialog();
				Toast.makeText(PostDiscussionActivity.this, "提交失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 判断输入内容
	 * */
	public Boolean checkContent(String title, String body) {
		// Tests the strings as given, without trimming; the Boolean result is unboxed by the
		// callers in mHandler.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
			return true;
		} else {
			return false;
		}
	}

	private void getUserInfo() {
		SharedPreferences account = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// Null when no key has been stored.
		private_key = account.getString("userkey", null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("private_key", private_key);
		outState.putString("formerImageUrl", formerImageUrl);
		outState.putString("forum_name", forum_name);
		outState.putString("title", title);
		outState.putString("topic_name", topic_name);
		// The casts work because these lists are ArrayList instances created in this class.
		outState.putSerializable("imagechoosed", (Serializable) imagechoosed);
		outState.putSerializable("bitmaplist", (Serializable) bitmaplist);
		outState.putSerializable("dataTChoosed", (Serializable) dataTChoosed);
		outState.putSerializable("jiaItem", jiaItem);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Removes the first element equal to item, if any.
	 */
	public void deletDataTChoosed(CustomGallery item) {
		if (dataTChoosed.contains(item)) {
			dataTChoosed.remove(item);
		}

	}

	/**
	 * lowerBound is the smallest factor that keeps the pixel count under maxNumOfPixels (1 when
	 * -1); upperBound is the largest factor that keeps both sides at least minSideLength (128 when
	 * -1). For 3000x4000 with a cap of 65536, sqrt(183.1) rounds up to 14 and, with no side limit,
	 * 14 is returned.
	 */
	public int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the two constraints do not overlap, the pixel cap wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Rounds the initial sample size up to a power of two, or to a multiple
	 * of 8 above 8.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Examples: 3 becomes 4, 5 becomes 8, 14 becomes 16, 17 becomes 24.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/************************** 表情 **************************/
	/**
	 * 表情页改变时，点改变
	 */
	private void Init_Data() {
		// The pager starts on page 1, the first real grid, since page 0 is blank; current 0
		// selects the first adapter.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// On a blank edge page current briefly becomes -1 or one past the last adapter,
				// but the jump below selects a real page and this callback runs again with a valid
				// index.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						pointViews.get(1).setBackgroundResource(
								R.drawable.point_in);

					} else {
						vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.point_in);

					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 绘制分页点
	 */
	private void Init_Point() {
		// Appends one 8x8 dot per page to layout_point; the first and last dots are hidden for the
		// blank pages, and dot 1 starts highlighted to match the initial page.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.point_out);
			LayoutParams layoutParams = new LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			// 第一屏和最后一屏都不是真实的图片.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.point_in);
			}
			pointViews.add(imageView);

		}
	}

	/**
	 * 初始化控件
	 */
	private void Init_View() {
		// Looks up the three panels and their pagers, then lets the radio group show exactly one
		// panel at a time.
		vp_face = (ViewPager) findViewById(R.id.bbs_chat_vp_contains);
		tatavp_face = (ViewPager) findViewById(R.id.bbs_chat_tatavp_contains);
		yanvp_face = (ViewPager) findViewById(R.id.bbs_chat_yanvp_contains);
		layout_point = (LinearLayout) findViewById(R.id.bbs_chat_iv_image);
		tatalayout_point = (LinearLayout) findViewById(R.id.bbs_chat_tataiv_image);
		yanlayout_point = (LinearLayout) findViewById(R.id.bbs_chat_yaniv_image);
		bbs_facechoose_1 = (LinearLayout) findViewById(R.id.bbs_facechoose_1);
		bbs_facechoose_2 = (LinearLayout) findViewById(R.id.bbs_facechoose_2);
		bbs_facechoose_3 = (LinearLayout) findViewById(R.id.bbs_facechoose_3);
		RadioGroup group = (RadioGroup) findViewById(R.id.bbs_chat_button_tab_widget);
		// The default tab is checked before the listener is set, so the initial panel visibility
		// comes from the layout.
		group.check(R.id.bbs_chat_button_defaule);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bbs_chat_button_defaule:
					bbs_facechoose_1.setVisibility(View.VISIBLE);
					bbs_facechoose_2.setVisibility(View.GONE);
					bbs_facechoose_3.setVisibility(View.GONE);
					break;
				case R.id.bbs_chat_button_tata:
					bbs_facechoose_1.setVisibility(View.GONE);
					bbs_facechoose_2.setVisibility(View.VISIBLE);
					bbs_facechoose_3.setVisibility(View.GONE);
					break;
				case R.id.bbs_chat_button_yan:
					bbs_facechoose_1.setVisibility(View.GONE);
					bbs_facechoose_2.setVisibility(View.GONE);
					bbs_facechoose_3.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

			}
		});
	}

	private OnItemClickListener vpItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter of the visible page, chosen by current, supplies the emoji at the tapped
			// grid position.
			ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(
					position);
			// The delete icon removes a whole bracketed token when the cursor follows a "]" with a
			// "[" before it: in "hi[smile]" with the cursor at 9, "[" is found at 2 and text 2 to
			// 9 is deleted, leaving "hi". Otherwise one character is removed; at position 0
			// nothing is.
			if (emoji.getId() == R.drawable.face_del_icon) {
				int selection = et_sendmessage.getSelectionStart();
				String text = et_sendmessage.getText().toString();
				if (selection > 0) {
					String lastChar = text.substring(selection - 1, selection);
					if ("]".equals(lastChar) && text.lastIndexOf("[", selection - 1) >= 0) {
						int start = text.lastIndexOf("[", selection - 1);
						int end = selection;
						et_sendmessage.getText().delete(start, end);
						return;
					}
					et_sendmessage.getText().delete(selection - 1, selection);
				}
			}
			// An emoji with a non-empty character is reported to mListener and appended at the end
			// of the body, not at the cursor, as a span from FaceConversionUtil.
			if (!TextUtils.isEmpty(emoji.getCharacter())) {
				if (mListener != null)
					mListener.onCorpusSelected(emoji);
				SpannableString spannableString = FaceConversionUtil
						.getInstace().addFace(PostDiscussionActivity.this,
								emoji.getId(), emoji.getCharacter());
				et_sendmessage.append(spannableString);
			}
		}
	};

	private OnItemClickListener tataItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Same handling as the default panel, using the second set's adapters and page index.
			ChatEmoji emoji = (ChatEmoji) tatafaceAdapters.get(tatacurrent)
					.getItem(position);
			if (emoji.getId() == R.drawable.face_del_icon) {
				int selection = et_sendmessage.getSelectionStart();
				String text = et_sendmessage.getText().toString();
				if (selection > 0) {
					String lastChar = text.substring(selection - 1, selection);
					if ("]".equals(lastChar) && text.lastIndexOf("[", selection - 1) >= 0) {
						int start = text.lastIndexOf("[", selection - 1);
						int end = selection;
						et_sendmessage.getText().delete(start, end);
						return;
					}
					et_sendmessage.getText().delete(selection - 1, selection);
				}
			}
			if (!TextUtils.isEmpty(emoji.getCharacter())) {
				if (mListener != null)
					mListener.onCorpusSelected(emoji);
				SpannableString spannableString = FaceConversionUtil
						.getInstace().addFace(PostDiscussionActivity.this,
								emoji.getId(), emoji.getCharacter());
				et_sendmessage.append(spannableString);
			}
		}
	};
	private OnItemClickListener yanItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The third set follows the same delete rule but appends the character as plain text,
			// without an image span.
			ChatEmoji emoji = (ChatEmoji) yanfaceAdapters.get(yancurrent)
					.getItem(position);
			// 如果是删除按钮
			if (emoji.getId() == R.drawable.face_del_icon) {
				int selection = et_sendmessage.getSelectionStart(); // 得到输入框的光标位置
				String text = et_sendmessage.getText().toString(); // 得到输入框的内容
				if (selection > 0) {
					String lastChar = text.substring(selection - 1, selection); // 得到的是一个"]"部分的东西
					if ("]".equals(lastChar) && text.lastIndexOf("[", selection - 1) >= 0) {
						int start = text.lastIndexOf("[", selection - 1); // 获得最后一个"["的位置
						int end = selection;
						et_sendmessage.getText().delete(start, end); // 删除"["与"]"之间的内容
						return;
					}
					et_sendmessage.getText().delete(selection - 1, selection); // 删除光标前的一个字符
				}
			}
			if (!TextUtils.isEmpty(emoji.getCharacter())) {
				if (mListener != null)
					mListener.onCorpusSelected(emoji);
				et_sendmessage.append(emoji.getCharacter());
			}
		}
	};

	/**
	 * Second panel's pager, wired the same way as the first: start on page 1 and bounce off the
	 * blank edge pages.
	 */
	private void Init_tataData() {
		tatavp_face.setAdapter(new ViewPagerAdapter(tatapageViews));

		tatavp_face.setCurrentItem(1);
		tatacurrent = 0;
		tatavp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				tatacurrent = arg0 - 1;
				// 描绘分页点
				draw_tataPoint(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == tatapointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						tatavp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						tatapointViews.get(1).setBackgroundResource(
								R.drawable.point_in);

					} else {
						tatavp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						tatapointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.point_in);

					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 绘制分页点
	 */
	private void Init_tataPoint() {
		// Dots for the second panel, one per page, edges hidden, dot 1 highlighted.
		tatapointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < tatapageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.point_out);
			LayoutParams layoutParams = new LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			tatalayout_point.addView(imageView, layoutParams);
			// 第一屏和最后一屏都不是真实的图片.
			if (i == 0 || i == tatapageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.point_in);
			}
			tatapointViews.add(imageView);

		}
	}

	/**
	 * 表情页界面
	 */
	private void Init_tataviewPager() {
		// Wraps the second set's grids between two blank pages; each grid has 7 columns, and taps
		// go to tataItemClickListener.
		tatapageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(context);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		tatapageViews.add(nullView1);

		// 中间添加表情页

		tatafaceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < tataemojis.size(); i++) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, tataemojis.get(i));
			view.setAdapter(adapter);
			tatafaceAdapters.add(adapter);
			view.setOnItemClickListener(tataItemClickListener);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			tatapageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(context);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		tatapageViews.add(nullView2);
	}

	/**
	 * 表情页界面
	 */
	private void Init_viewPager() {
		// Builds the default panel's pages: blank, one 7-column grid per emoji page, blank;
		// faceAdapters holds the adapters in page order minus one.
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(context);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// 中间添加表情页

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(vpItemClickListener);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(context);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	public void draw_tataPoint(int arg0) {
		// Starts at 1 since dot 0 belongs to the hidden blank page; only the dot matching the
		// selected page is highlighted.
		for (int i = 1; i < tatapointViews.size(); i++) {
			if (arg0 == i) {
				tatapointViews.get(i).setBackgroundResource(R.drawable.point_in);
			} else {
				tatapointViews.get(i)
						.setBackgroundResource(R.drawable.point_out);
			}
		}
	}

	/**
	 * 表情页改变时，点改变
	 */
	private void Init_yanData() {
		// Third panel's pager, wired like the others: start on page 1 and bounce off the blank
		// edge pages.
		yanvp_face.setAdapter(new ViewPagerAdapter(yanpageViews));

		yanvp_face.setCurrentItem(1);
		yancurrent = 0;
		yanvp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				yancurrent = arg0 - 1;
				// 描绘分页点
				draw_yanPoint(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == yanpointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						yanvp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						yanpointViews.get(1).setBackgroundResource(
								R.drawable.point_in);

					} else {
						yanvp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						yanpointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.point_in);

					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 绘制分页点
	 */
	private void Init_yanPoint() {
		// Dots for the third panel, one per page, edges hidden, dot 1 highlighted.
		yanpointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < yanpageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.point_out);
			LayoutParams layoutParams = new LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			yanlayout_point.addView(imageView, layoutParams);
			// 第一屏和最后一屏都不是真实的图片.
			if (i == 0 || i == yanpageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.point_in);
			}
			yanpointViews.add(imageView);

		}
	}

	/**
	 * 表情页界面
	 */
	private void Init_yanviewPager() {
		// The third set uses 4-column grids with no spacing or padding, each adapter a
		// YanFaceAdapter.
		yanpageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(context);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		yanpageViews.add(nullView1);

		// 中间添加表情页

		yanfaceAdapters = new ArrayList<YanFaceAdapter>();
		for (int i = 0; i < yanemojis.size(); i++) {
			GridView view = new GridView(context);
			YanFaceAdapter adapter = new YanFaceAdapter(context, yanemojis
					.get(i));
			view.setAdapter(adapter);
			yanfaceAdapters.add(adapter);
			view.setOnItemClickListener(yanItemClickListener);
			view.setNumColumns(4);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(0);
			view.setVerticalSpacing(0);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(0, 0, 0, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			yanpageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(context);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		yanpageViews.add(nullView2);
	}

	public void draw_yanPoint(int arg0) {
		// Highlights the dot at the selected page and clears the rest, skipping the hidden dot 0.
		for (int i = 1; i < yanpointViews.size(); i++) {
			if (arg0 == i) {
				yanpointViews.get(i).setBackgroundResource(R.drawable.point_in);
			} else {
				yanpointViews.get(i).setBackgroundResource(R.drawable.point_out);
			}
		}
	}

	/**
	 * 表情页改变时，点改变
	 */
	public void draw_Point(int arg0) {
		// Highlights only the dot of the selected page, from dot 1 on.
		for (int i = 1; i < pointViews.size(); i++) {
			if (arg0 == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.point_in);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.point_out);
			}
		}
	}

	/**
	 * Init_View must run first since the other steps use its pagers and dot containers; for each
	 * set, pages come before dots (the dot count follows the page count) and dots before the pager
	 * listener, which indexes them.
	 */
	private void onCreate() {
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();

		Init_tataviewPager();
		Init_tataPoint();
		Init_tataData();

		Init_yanviewPager();
		Init_yanPoint();
		Init_yanData();

	}

	/**
	 * Registers the observer told about each picked emoji; null disables the callback.
	 */
	public void setOnCorpusSelectedListener(MyCustomInputKeboard.OnCorpusSelectedListener listener) {
		mListener = listener;
	}
	@Override
	protected void onResume() {
		// Reports resume and pause to the analytics agent in step with the lifecycle.
		MobclickAgent.onResume(PostDiscussionActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(PostDiscussionActivity.this);
		super.onPause();
	}
        
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
