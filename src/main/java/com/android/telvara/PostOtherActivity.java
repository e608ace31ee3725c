/*
 * Collects an activity title, a description and up to nine photos, uploads the photos, and returns
 * the filled detail object to the calling screen. loadContentView wires the views and builds three
 * nine-slot view arrays. The picker result in onActivityResult appends each decoded photo to two
 * parallel lists: file paths in imagechoosed and JPEG form files in bitmaplist. The confirm button
 * starts postPhoto on a worker thread. Its response reaches mHandler on the main thread, which
 * collects the returned media URLs, sets the result and finishes.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.OtherActivityDetail;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostOtherActivity extends BaseActivity {
	
	/**
	 * Both are read from the "userinfo" preferences by getUserInfo and sent as form fields with
	 * each upload.
	 */
	String private_key;
	Long user_id;
	/**
	 * Message codes that postPhoto's worker thread posts to mHandler.
	 */
	public final static int ACTIVITY_PHOTO_COMPLETED=62;
	public final static int ACTIVITY_PHOTO_FAILED=63;
	EditText act_title;
	EditText act_content;
	private MyCustomButtonTitleWidget discussionTitle;
	private ImageView image_click_button;
	LinearLayout image_panel;
	public final static int REQUEST_IMAGE_CHOOSER=67;
	/**
	 * Paths of the chosen photos, kept index-aligned with bitmaplist so that a delete button can
	 * remove the same position from both lists.
	 */
	List<String> imagechoosed;
	private TextView picture_num;
	private Boolean chooseTitle = false;
	private Boolean chooseDetail = false;
	private Boolean choosePicture=false;
	
	/**
	 * The three arrays describe the same nine slots by index: thumbnail, delete button and
	 * container layout.
	 */
	private ImageView[] images = null;
	private ImageView[] imageDelete = null;
	private RelativeLayout[] layout = null;
	
	OtherActivityDetail otherActivityDetail;
	List<FormFile> bitmaplist=new ArrayList<FormFile>();
	/**
	 * Filled in mHandler with the URLs from the upload response, then attached to
	 * otherActivityDetail.
	 */
	ArrayList<String> imageURL;
	/**
	 * Runs on the thread that created the activity, so the view and result calls inside are made
	 * there and not on the upload thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				
				case PostOtherActivity.ACTIVITY_PHOTO_COMPLETED:
					closeProgressDialog();
					try
					{
						// The response is expected to be a JSON object whose "data" array holds
						// objects with a "mediaurl" field. A null or unparsable response falls
						// into the catch below, which shows a failure toast and closes the screen.
						JSONObject back = new JSONObject((String) msg.obj);
						JSONArray redata = back.getJSONArray("data");
						for (int i = 0; i <redata.length(); i++) {
							String url = redata.getJSONObject(i).getString(
									"mediaurl");
							imageURL.add(url);
						}
						// Title and description are checked again at this point because they can
						// change while the upload runs. If either is now blank, the screen stays
						// open with no result set.
						if(checkInfo()){
							otherActivityDetail.setDescription(act_content.getText().toString());
							otherActivityDetail.setTitle(act_title.getText().toString());
							otherActivityDetail.setPhotourls(imageURL);
							
							Intent data = new Intent();
							// The caller reads the result from the "otherActivityDetail" extra.
							data.putExtra("otherActivityDetail", otherActivityDetail);
							setResult(RESULT_OK, data);
							finish();
						}
				}catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(PostOtherActivity.this, "提交失败~", Toast.LENGTH_SHORT).show();
					finish();
				}
					break;
				case PostOtherActivity.ACTIVITY_PHOTO_FAILED:
					Toast.makeText(PostOtherActivity.this, "图片提交失败~", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	final Boolean checkTitle(){
		// The text is trimmed, so a title made only of spaces counts as missing.
		if(act_title.getText()!=null&&!"".equals(act_title.getText().toString().trim())){
			return true;
		}else{
			return false;
		}
	}
	final Boolean checkContent(){
		if(act_content.getText()!=null&&!"".equals(act_content.getText().toString().trim())){
			return true;
		}else{
			return false;
		}
	}
	final Boolean checkInfo(){
		if(checkTitle()&&checkContent()){
			return true;
		}else{
			return false;
		}
	}
	
	final Boolean checkImageInfo(){
		if(imagechoosed.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	private void getUserInfo() {
		SharedPreferences mshared = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		this.private_key = mshared.getString("userkey", null);
		// With no stored values, the key is null and the id is -100, and both are sent as they
		// are.
		this.user_id = mshared.getLong("userid", -100);
	}

	final void postPhoto(final List<FormFile>bitmaplist,final String url)
	{
		showProgressDialog();
		 // The multipart upload blocks, so it runs off the main thread. Its result comes back only
		 // through mHandler messages.
		 new Thread()
         {
                 public void run()
                 {
                	 Map<String,String> params = new HashMap<String,String>();
                 	 params.put("privatekey", private_key);
                 	 params.put("userid", user_id + "");
                 	String RequestURL = url;
                 	 String result = HttpUtils.multipleFileUpload(RequestURL,params, bitmaplist);
                 	try
                	{
                		Message msg = Message.obtain();
                		msg.what = ACTIVITY_PHOTO_COMPLETED;
                    	msg.obj = result;
                    	mHandler.sendMessage(msg);
                    	
                	}catch (Exception e) {
						mHandler.sendEmptyMessage(ACTIVITY_PHOTO_FAILED);
					}
                 }
         }.start();
	}
	/**
	 * Rebuilds all nine slots from imagechoosed alone, decoding each thumbnail again from its
	 * path. With 3 photos, slots 0 to 2 show thumbnails, slot 3 becomes the add button, slots 4 to
	 * 8 are hidden, and the counter reports 3 added and 6 left. With 9 photos, no slot gets the
	 * add button.
	 */
	final void refreshImages() {

		for (int i = 0; i < 9; i++) {

			if (i < imagechoosed.size()) {

				// 加载大小从缩放
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagechoosed.get(i), options);

				int maxNumOfPixels = 65536;
				int minSideLength = 600;
				// Images whose shorter side is under 600 pixels are always decoded at half size.
				// Larger ones are scaled toward at most 65536 pixels, for example 4000×3000 gives
				// an initial 14, which computeSampleSize rounds to 16.
				if (Math.min(options.outHeight, options.outWidth) < minSideLength) {
					options.inSampleSize = 2;
				} else {
					options.inSampleSize = computeSampleSize(
							options, -1, maxNumOfPixels);
				}
				options.inJustDecodeBounds = false;
				try {
					Bitmap bmp = BitmapFactory.decodeFile(
							imagechoosed.get(i), options);
					if (bmp != null) {
						layout[i].setVisibility(View.VISIBLE);
						layout[i].setClickable(false);
						images[i].setImageBitmap(bmp);
						final int currentIndex = i;
						imageDelete[i].setVisibility(View.VISIBLE);
						// The delete handler removes the captured index from both lists and then
						// redraws, which shifts the later photos down one slot and binds new
						// handlers to them.
						imageDelete[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								if(currentIndex<imagechoosed.size())
									imagechoosed.remove(currentIndex);
								
								if(currentIndex<bitmaplist.size())
									bitmaplist.remove(currentIndex);
								
									refreshImages();
								
							}
						});
					}
				} catch (java.lang.OutOfMemoryError e) {

				}
			} else if (i == imagechoosed.size()) {
				layout[i].setVisibility(View.VISIBLE);
				layout[i].setClickable(true);
				// 点击添加按钮时
				layout[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 调用多图片选择页面
						Intent i = new Intent(
								"telvara.ACTION_MULTIPLE_PICK");
						startActivityForResult(i, REQUEST_IMAGE_CHOOSER);
					}
				});
				imageDelete[i].setVisibility(View.GONE);
				images[i].setImageResource(R.drawable.imgadd);
			} else {
				layout[i].setVisibility(View.GONE);
			}
		}

		if (imagechoosed.size() < 9)
			picture_num.setText("已经添加"
					+ imagechoosed.size() + "张,还可以添加"
					+ (9 - imagechoosed.size()) + "张");
		else
			picture_num.setText("已经添加9张,还可以添加0张");

	}
	@Override
	public void addListeners() {
		
		
	}

	/**
	 * lowerBound is the smallest divisor that keeps the pixel count within maxNumOfPixels.
	 * upperBound is the largest divisor that keeps both sides at least minSideLength. A value of
	 * -1 turns either limit off. When the range is empty, the pixel limit wins.
	 */
	public int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound ;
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
     * Sizes of 8 or below round up to a power of two, larger ones to a multiple of 8. For example,
     * 3 gives 4, 9 and 14 both give 16, and 8 stays 8.
     */
    public int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        
        	int roundedSize;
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

	@Override
	public void doProgress() {
		
		
	}

	/**
	 * This uses image_click_button, which is assigned in loadContentView, so it depends on
	 * loadContentView having run first.
	 */
	@Override
	public void initComponents() {
		
		// The button only shows or hides the photo panel. It does not change the selection.
		image_click_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(image_panel.getVisibility()==View.VISIBLE)
				{
					image_panel.setVisibility(View.GONE);
				}
				else
				{
					image_panel.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.postotheractivity_layout);
		imageURL=new ArrayList<String>();
		getUserInfo();
		otherActivityDetail=new OtherActivityDetail();
		discussionTitle=(MyCustomButtonTitleWidget)findViewById(R.id.postactivity_title);
		discussionTitle.SetTitleText("活动描述");
		discussionTitle.SetLeftButton(R.drawable.lefttab_icon_back, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		discussionTitle.SetRightText("确定", new OnRightTextClickListener() {

			@Override
			public void onClick(View arg0) {
				// At least one photo is required. When a check fails, only the first missing item
				// is reported, in the order title, description, photos.
				if(checkInfo()&&checkImageInfo()){
					otherActivityDetail.setTitle(act_title.getText().toString());
					otherActivityDetail.setPhotourls(imageURL);
					otherActivityDetail.setDescription(act_content.getText().toString());
					// The upload uses the form files already encoded when the photos were picked,
					// not the paths.
					postPhoto(bitmaplist,
							"https://img.photohost.example/image/activity_upload/");
				}
				else if(!checkTitle())
					Toast.makeText(PostOtherActivity.this, "请填写活动标题～", Toast.LENGTH_SHORT).show();
				else if(!checkContent())
					Toast.makeText(PostOtherActivity.this, "请填写活动描述～", Toast.LENGTH_SHORT).show();
				else if(imagechoosed.size() == 0)
				{
					Toast.makeText(PostOtherActivity.this, "请选择图片～",
							Toast.LENGTH_SHORT).show();
				}
				}
			});
		
		image_click_button=(ImageView)findViewById(R.id.image_click_button);
		act_title=(EditText)findViewById(R.id.act_title);
		act_content=(EditText)findViewById(R.id.act_content);
		image_panel=(LinearLayout)findViewById(R.id.image_panel);
		picture_num=(TextView)findViewById(R.id.picture_num);
		// The list must exist before refreshImages runs just below. That first call shows slot 0
		// as the add button and hides the other slots.
		imagechoosed = new ArrayList<String>();
		
        images = new ImageView[] { (ImageView) findViewById(R.id.imageView1),
                (ImageView) findViewById(R.id.imageView2), (ImageView) findViewById(R.id.imageView3),
                (ImageView) findViewById(R.id.imageView4), (ImageView) findViewById(R.id.imageView5),
                (ImageView) findViewById(R.id.imageView6), (ImageView) findViewById(R.id.imageView7),
                (ImageView) findViewById(R.id.imageView8), (ImageView) findViewById(R.id.imageView9) };
        
        imageDelete = new ImageView[] { (ImageView) findViewById(R.id.imageDelete1),
                (ImageView) findViewById(R.id.imageDelete2), (ImageView) findViewById(R.id.imageDelete3),
                (ImageView) findViewById(R.id.imageDelete4), (ImageView) findViewById(R.id.imageDelete5),
                (ImageView) findViewById(R.id.imageDelete6), (ImageView) findViewById(R.id.imageDelete7),
                (ImageView) findViewById(R.id.imageDelete8), (ImageView) findViewById(R.id.imageDelete9) };
        
        layout = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.layoutImage1),
                (RelativeLayout) findViewById(R.id.layoutImage2), (RelativeLayout) findViewById(R.id.layoutImage3),
                (RelativeLayout) findViewById(R.id.layoutImage4), (RelativeLayout) findViewById(R.id.layoutImage5),
                (RelativeLayout) findViewById(R.id.layoutImage6), (RelativeLayout) findViewById(R.id.layoutImage7),
                (RelativeLayout) findViewById(R.id.layoutImage8), (RelativeLayout) findViewById(R.id.layoutImage9) };
    
		refreshImages();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE_CHOOSER) {
			// New picks are appended after the photos already chosen. Picking stops once nine are
			// held in total, and any extra picks are dropped.
			if (resultCode == RESULT_OK && data != null) {

				List<String> imageChoosed = (List<String>) data
						.getSerializableExtra("imageChoosed");
				
				// index is the next free slot. It advances only when a photo decodes, so null
				// paths and failed decodes leave no gap.
				int index = imagechoosed.size();
				if (imageChoosed != null) {
					for (int i=0; i< imageChoosed.size() && index < 9; i++) {
						if (imageChoosed.get(i) != null) { // 防空指针

							// 加载大小从缩放
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(imageChoosed.get(i), options);

							// Both dimensions are ints, so this is integer division. A 4000-pixel
							// long side gives 6, and anything under 600 gives 0, which becomes 1
							// (no scaling).
							double sampleSize = Math.max(options.outHeight, 
									options.outWidth) / 600;
							if (sampleSize <= 0)
									sampleSize = 1;
							options.inSampleSize = (int)sampleSize;
							options.inPurgeable = true;	// 同时设置才会有效
							options.inInputShareable = true;	// 当系统内存不够时候图片自动被回收
							options.inJustDecodeBounds = false;

							try {
								Bitmap bmp = BitmapFactory.decodeFile(
										imageChoosed.get(i), options);

								if (bmp != null) {
										final int currentIndex = index;
										images[index].setImageBitmap(bmp);
										
										imageDelete[index].setImageResource(R.drawable.icon_tab_close);
										imageDelete[index].setVisibility(View.VISIBLE);
										imageDelete[index].setOnClickListener(new View.OnClickListener(){
											
											@Override
											public void onClick(View arg0) {
												
												if(currentIndex<imagechoosed.size())
												imagechoosed.remove(currentIndex);
												
												if(currentIndex<bitmaplist.size())
												bitmaplist.remove(currentIndex);
												
													refreshImages();
													
												
											}
										});
										// The bitmap is compressed to JPEG at quality 80 here, and
										// the form file is named with the current time in
										// milliseconds.
										byte[] jpgData = IOUtil.getBytesFromBitmap(bmp, 80);
										FormFile formfile = new FormFile(imageChoosed.get(i),jpgData,System
												.currentTimeMillis()
												+ "", "image/jpeg");
										// Adding to bitmaplist and imagechoosed together keeps the
										// two lists index-aligned for the delete handlers and the
										// upload.
										bitmaplist.add(formfile);
										imagechoosed.add(imageChoosed.get(i));
										
										 layout[index].setVisibility(View.VISIBLE);
										 layout[index].setClickable(false);
										 index++;

								}
							} catch (java.lang.OutOfMemoryError e) {
								
							}
						}
					}
					// The slot right after the last photo becomes the add button again. When all
					// nine are filled, only the counter text changes.
					if (imagechoosed.size() < 9) {
						images[imagechoosed.size()]
								.setImageResource(R.drawable.imgadd);
						layout[imagechoosed.size()].setVisibility(View.VISIBLE);
						layout[imagechoosed.size()].setClickable(true);
						layout[imagechoosed.size()].setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View arg0) {
								// 调用多图片选择页面
								Intent i = new Intent(
										"telvara.ACTION_MULTIPLE_PICK");
								startActivityForResult(i, REQUEST_IMAGE_CHOOSER);
							}
						});
						
						imageDelete[imagechoosed.size()].setVisibility(View.GONE);
	
						picture_num.setText("已经添加"
								+ imagechoosed.size() + "张,还可以添加"
								+ (9 - imagechoosed.size()) + "张");
					} else
						picture_num.setText("已经添加9张,还可以添加0张");
					
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
