/*
 * Lets a user prove enrolment either with photos of both sides of a campus card or with an
 * education mail address; the two tab texts switch between the panels. Tapping a card image
 * launches the camera into a timestamped file, and onActivityResult decodes a downsampled bitmap
 * and enables the done button once both sides exist. Done merges the two bitmaps side by side and
 * uploads them on a background thread, whose result reaches the handler as code 1 or 2. In mail
 * mode, both inputs being non-empty enables the activate button, which saves the suffix and hands
 * off to MailActivateActivity. The school text opens SearchSchoolActivity, and the returned name
 * is shown and submitted.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.callback.JsonObjectParser;
import com.android.tataufo.model.Request;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学校认证Activity
 * @see BaseActivity
 * */
@SuppressLint("SimpleDateFormat")
public class SchoolVerifyActivity extends BaseActivity{
	/**
	 * 操作上下文
	 * */
	Context context = this;
	/**
	 * 界面title
	 * */
	private MyCustomButtonTitleWidget titleWidget;
	/**
	 * "校园卡认证" TextView
	 * */
	TextView schoolIdVerifyText;
	/**
	 * "电子信箱认证" TextView 
	 * */
	TextView eduMailVerifyText;
	/**
	 * 学校卡认证面板
	 * */
	LinearLayout schoolVerifyFrame;
	/**
	 * 学校卡正面Image
	 * */
	private ImageView schoolCard1;
	/**
	 * 学校卡背面Image
	 * */
	private ImageView schoolCard2;
	/**
	 * 上传进度条
	 * */
	ProgressBar uploadProgress;
	/**
	 * "完成" Button
	 * */
	Button doneButton;
	/**
	 * 邮箱认证面板
	 * */
	LinearLayout mailVerifyFrame;
	/**
	 * 邮箱输入框
	 * */
	EditText mailIdInput;
	/**
	 * 教育邮箱后缀名
	 * */
	String eduPostFix;
	/**
	 * 学校id输入框
	 * */
	EditText schoolIdInput;
	/**
	 * 邮箱输入合法判断标志
	 * */
	boolean mailInputValid;
	/**
	 * 学校id输入合法判断标志
	 * */
	boolean schoolIdValid;
	/**
	 * 激活邮箱 Button
	 * */
	private Button activateMailButton;
	/**
	 * 教育邮箱后缀名显示框
	 * */
	TextView mailEndText;
	/**
	 * 选择的学校显示控件
	 * */
	private TextView selectedSchoolText;
	/**
	 * 学校卡正面图片文件保存路径
	 * */
	private String frontPhotoPath = "";
	/**
	 * 学校卡反面图片文件保存路径
	 * */
	private String backPhotoPath = "";
	/**
	 * 合并拍摄好的学校卡正反面Bitmap
	 * */
	Bitmap mergedBitmap = null;
	/**
	 * 拍摄好的学校卡正面Bitmap
	 * */
	Bitmap frontCardBitmap =null;	
	/**
	 * 拍摄好的学校卡反面Bitmap
	 * */
	Bitmap backCardBitmap = null;
	/**
	 * The -100 default matches the fallback loadUserInfo uses when no id is stored.
	 */
	Long userId = -100l;
	/**
	 * 当前用户的验证key
	 * */
	String userKey;
	/**
	 * 学校名称
	 * */
	String schoolName = null;
	/**
	 * Code 1 means the server answered with a "data" object: mark verification state 2 and close.
	 * Code 2 means the answer could not be read: stay, re-enable the done button and show a
	 * failure toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				uploadProgress.setVisibility(View.GONE);
				Toast.makeText(context, R.string.submit_suc, Toast.LENGTH_SHORT).show();
				// Both card bitmaps are still set here, so this re-enables the done button that
				// the click disabled.
				updateDoneButton();
				// Shared static verification state in BaseActivity, set to 2 after a successful
				// upload.
				BaseActivity.isVerify = 2;
				finish();
				break;
			case 2:
				uploadProgress.setVisibility(View.GONE);
				updateDoneButton();
				Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}   			
		}
	};

	/**
	 * Places photo1 at the left and photo2 two pixels to its right, on a canvas 4 px wider than
	 * both photos together and as tall as the taller one. For example, 600x400 and 500x450 give
	 * 1104x450, with photo2 at x=602. The result is also kept in mergedBitmap. Both inputs must be
	 * non-null, which the done button's enabled state ensures.
	 */
	final Bitmap mergeCardImages(Bitmap photo1, Bitmap photo2){
		mergedBitmap = Bitmap.createBitmap(photo1.getWidth()+photo2.getWidth()+4, Math.max(photo1.getHeight(), photo2.getHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mergedBitmap);
		canvas.drawBitmap(photo1, 0, 0, null);
		canvas.drawBitmap(photo2, photo1.getWidth()+2, 0, null);	
        return mergedBitmap;
	}	
	
	/**
	 * Code 42 takes the front photo and 43 the back; any other code leaves the output file null.
	 * Names are timestamps to the second under the external telvara folder. If that folder cannot
	 * be made, the toast shows but the camera is still launched.
	 */
	private void openCamera(int requestCode){
		String path = Environment.getExternalStorageDirectory()+File.separator+"telvara"+File.separator;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String tmpPicName = path + format.format(new Date()) + ".png";
		File tmpPic = null;
		Intent intent;
		if(!CommonUtils.checkSdDirectory(File.separator+"telvara")){
			Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
		}
		if (requestCode == 42) {
			frontPhotoPath = tmpPicName;
			tmpPic = new File(frontPhotoPath);
	    } else if (requestCode == 43) {
	    	backPhotoPath = tmpPicName;
	        tmpPic = new File(backPhotoPath);
	    }
		try {
	       intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	       // The camera app writes the full-size photo to this file, and onActivityResult reads it
	       // back from the same saved path.
	       intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPic));
 	       startActivityForResult(intent, requestCode);
	    } catch (ActivityNotFoundException e) {
 	        Toast.makeText(this, "未找到拍照应用", Toast.LENGTH_SHORT).show();
 	    }  
	}
	
	/**
	 * The done button is clickable and blue only while both card bitmaps decoded; otherwise it is
	 * grey and unclickable.
	 */
	private void updateDoneButton(){
		if(frontCardBitmap != null && backCardBitmap != null){
			doneButton.setClickable(true);
			doneButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
			doneButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			doneButton.setClickable(false);
			doneButton.setBackgroundResource(R.drawable.round_rect_grey);
			doneButton.setTextColor(getResources().getColor(R.color.username_content));
		}
	}
	
	/**
	 * Both flags come from the text watchers; each is true only while its field is non-empty.
	 */
	final void updateActivateButton(){
		if(mailInputValid&&schoolIdValid){
			activateMailButton.setClickable(true);
			activateMailButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
			activateMailButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			activateMailButton.setClickable(false);
			activateMailButton.setBackgroundResource(R.drawable.round_rect_grey);
			activateMailButton.setTextColor(getResources().getColor(R.color.username_content));
		}
	}

	/**
	 * Sends the user id, key and displayed school name through BaseActivity.getDataFromServer,
	 * with the submitting text as progress. On a handled reply it restyles the school text and
	 * toasts. userKey is "" rather than null after loadUserInfo, so String.valueOf sends it as is.
	 */
	private void submitSchool(){
		final String school=selectedSchoolText.getText().toString();
		JsonObjectParser callback = new JsonObjectParser();
		Map<String,String> data = new HashMap<String,String>();
		data.put("userid", String.valueOf(userId));
		data.put("key", String.valueOf(userKey));
		data.put("university", school);
		Request register = new Request(ApiUrls.SUBMIT_SCHOOL_URL, data, callback);
		getDataFromServer(register, new RequestHandler(){
			@Override
			protected void handlerCallItems(JSONObject o) throws Exception {
				selectedSchoolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下划线
				selectedSchoolText.setTextColor(getResources().getColor(R.color.telvara_blue));
				selectedSchoolText.setText(school);
				Toast.makeText(context, "提交成功!", Toast.LENGTH_SHORT).show();
			}
		}, R.string.submitting);
	}
	
	/**
	 * Reads the "userinfo" preferences; without a login the id is -100 and the key empty.
	 */
	public void loadUserInfo(){
        SharedPreferences ref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);  
        userId = ref.getLong("userid", -100);
        userKey = ref.getString("userkey", "");
	}
	
	/**
	 * A null suffix is ignored; commit writes synchronously so getEduPostFix sees it on the next
	 * screen load.
	 */
	public void saveEduPostFix(String postFix){
		if(postFix != null){
	        SharedPreferences ref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	        SharedPreferences.Editor et = ref.edit();
	        et.putString("eduPostFix", postFix);
	        et.commit();
		}
	}
	
	/**
	 * 校验上传校园卡照片的线程
	 *  */
	class ProofUploadTask implements Runnable{
		private Bitmap bitmap; 
		public ProofUploadTask(Bitmap bitmap){
			this.bitmap = bitmap;
		}
		/**
		 * Runs off the main thread, so it only posts to the handler. The bitmap is compressed at
		 * quality 80 and sent with flag 0 under the "proof" part name. The timestamped path here
		 * only names the uploaded part.
		 */
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", String.valueOf(userId));
			params.put("flag", String.valueOf(0));
			byte[] data = BitmapCompressor.compress(bitmap, 80);
			
			String path = Environment.getExternalStorageDirectory()+File.separator+"telvara"+File.separator;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String tmpPicName = path + format.format(new Date()) + ".png";
			HttpUtils.UploadImage proofPic = new HttpUtils.UploadImage(tmpPicName, data, "proof", "application/octet-stream");
			
			String result = HttpUtils.uploadFile(ApiUrls.UPLOAD_PROOF_URL, params, proofPic);
			try {
				JSONObject jsonObj = new JSONObject(result);
				// getJSONObject throws when "data" is missing or not an object, so a non-JSON or
				// unexpected answer lands in the catch and posts code 2.
				JSONObject info = jsonObj.getJSONObject("data");
				if(info!= null){
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}	
	}

    public void checkVerifyStatus(){
		new VerifyStatusThread(this).start();
	}

	/**
	 * Returns null when no suffix has been saved, and loadContentView then keeps the layout's
	 * text.
	 */
	public String getEduPostFix() {
        SharedPreferences ref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return ref.getString("eduPostFix", null);
		
	}
	
	@Override
	public void addListeners() {
		// Each tab returns early when it is already selected; otherwise it shows its own panel,
		// hides the other and flips both selection states.
		schoolIdVerifyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (schoolIdVerifyText.isSelected()) return;
				schoolVerifyFrame.setVisibility(View.VISIBLE);
				mailVerifyFrame.setVisibility(View.GONE);
				schoolIdVerifyText.setSelected(true);
				eduMailVerifyText.setSelected(false);
			}
		});
		eduMailVerifyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eduMailVerifyText.isSelected()) return;
				schoolVerifyFrame.setVisibility(View.GONE);
				mailVerifyFrame.setVisibility(View.VISIBLE);
				schoolIdVerifyText.setSelected(false);
				eduMailVerifyText.setSelected(true);
			}
		});
		// Code 42 is the front side and 43 the back; onActivityResult uses the same codes to pick
		// the path and image view.
		schoolCard1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera(42);
			}
		});
		schoolCard2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera(43);
			}
		});
		// 401 ties the search result back to onActivityResult.
		selectedSchoolText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SchoolVerifyActivity.this, SearchSchoolActivity.class);
				startActivityForResult(intent, 401);
			}
		});
		mailIdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					mailInputValid = false;
				}else{
					mailInputValid = true;
				}
				updateActivateButton();
			}
		});
		schoolIdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					schoolIdValid = false;
				}else{
					schoolIdValid = true;
				}
				updateActivateButton();
			}
		});
		// The done button is only clickable when both bitmaps exist, so the merge inputs are
		// non-null. Disabling it blocks a second upload until the handler re-enables it on success
		// or failure.
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadProgress.setVisibility(View.VISIBLE);
				doneButton.setClickable(false);
				Bitmap bitmap = mergeCardImages(frontCardBitmap,backCardBitmap);
				new Thread(new SchoolVerifyActivity.ProofUploadTask(bitmap)).start();
			}
		});
		activateMailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MailActivateActivity.class);
				String prefix = mailIdInput.getText().toString()+"@";
				final String edu_address = prefix+mailEndText.getText().toString();
				saveEduPostFix(mailEndText.getText().toString());
				intent.putExtra("eduAddress", edu_address);
				intent.putExtra("schoolId",schoolIdInput.getText().toString());
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void doProgress() {
		// Both buttons start unclickable; the watchers and updateDoneButton enable them later.
		doneButton.setClickable(false);
		activateMailButton.setClickable(false);
	}

	@Override
	public void initComponents() {
		
	}

	/**
	 * Finds the views that addListeners and doProgress use, so it must run before them. It also
	 * restores a saved mail suffix and starts a verification status check.
	 */
	@Override
	public void loadContentView() {
		setContentView(R.layout.school_verify_activity);
		loadUserInfo();
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.regist_realinfo_title);
		titleWidget.setTitle(getResources().getString(R.string.info_verify) + "(2/2)");
		titleWidget.setLeftButton(R.drawable.head_back1, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		schoolIdVerifyText = (TextView) findViewById(R.id.school_id_verify);
		eduMailVerifyText = (TextView) findViewById(R.id.edu_mail_verify);
		schoolVerifyFrame = (LinearLayout) findViewById(R.id.schoool_verify_frame);
		schoolCard1 = (ImageView) findViewById(R.id.school_card1);
		schoolCard2 = (ImageView) findViewById(R.id.school_card2);
		uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
		selectedSchoolText = (TextView) findViewById(R.id.selected_wrong_school);
		doneButton = (Button) findViewById(R.id.done_button);
		mailVerifyFrame = (LinearLayout) findViewById(R.id.mail_verify_frame);
		mailIdInput = (EditText) findViewById(R.id.mail_id);
		schoolIdInput = (EditText) findViewById(R.id.school_id);
		activateMailButton = (Button) findViewById(R.id.activate_mail);
		mailEndText = (TextView) findViewById(R.id.mail_end);
        String tmpStr = getEduPostFix();
        if (tmpStr != null) {
        	mailEndText.setText(tmpStr);
        }
        checkVerifyStatus();
	}
	
	/**
	 * Only RESULT_OK is handled, so a cancelled camera or search leaves the previous bitmaps and
	 * text untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 42){
            	// Cleared first so that a failed decode leaves it null and updateDoneButton
            	// disables the done button.
            	frontCardBitmap = null;
				Options opt = new Options();
			    opt.inJustDecodeBounds = true;
			    // With inJustDecodeBounds set, this decode returns null and only fills outWidth
			    // and outHeight.
			    frontCardBitmap = BitmapFactory.decodeFile(frontPhotoPath, opt); 
			    opt.inJustDecodeBounds = false;
				// downsample wide photos to roughly 600px width
				int widthRatio = (int) (opt.outWidth / 600.0f);
				if (widthRatio > 0) {
					if (widthRatio >= 4){
						widthRatio *= 2;
					}
					opt.inSampleSize = widthRatio;
				} else{
					opt.inSampleSize = 1;
				}	
				frontCardBitmap = BitmapFactory.decodeFile(frontPhotoPath, opt);
				if (frontCardBitmap!=null) {
					schoolCard1.setImageBitmap(frontCardBitmap);
				}
				updateDoneButton();
            } else if (requestCode == 43) {
            	backCardBitmap = null;
				Options opt = new Options();
			    opt.inJustDecodeBounds = true;
			    backCardBitmap = BitmapFactory.decodeFile(backPhotoPath, opt); 
			    opt.inJustDecodeBounds = false;
				// Same downsampling as the front card, based on the back photo's own width.
				int widthRatio = (int) (opt.outWidth / 600.0f);
				if (widthRatio > 0) {
					if (widthRatio >= 4){
						widthRatio *= 2;
					}
					opt.inSampleSize = widthRatio;
				} else{
					opt.inSampleSize = 1;
				}
				backCardBitmap = BitmapFactory.decodeFile(backPhotoPath, opt);
				if (backCardBitmap!=null) {
					schoolCard2.setImageBitmap(backCardBitmap);
				}
				updateDoneButton();
            } else if (requestCode == 41) {
          
            } else if (requestCode == 401 && data != null) {
            	// The search screen sends the chosen or typed school under "school"; it is shown
            	// underlined in blue, then submitted to the server.
            	String school = data.getStringExtra("school");
				selectedSchoolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				selectedSchoolText.setTextColor(getResources().getColor(R.color.telvara_blue));
				selectedSchoolText.setText(school);
				submitSchool();
            }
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
	
}
