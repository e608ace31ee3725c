/*
 * Second registration step: the user picks a proof photo from the camera or the gallery, and the
 * photo is downscaled, shown, and posted on a background thread with the user id and the fromWhere
 * flag. UploadThread reports back through handler, which hides the progress bar, shows a success
 * or failure icon and sets hasSubmited. The title's confirm text moves on only once hasSubmited is
 * true. When fromWhere is 0 it opens RegistRealInfoActivity with the user id, email and password
 * from the starting intent; any other value just closes this screen.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.tataufo.util.AppManager;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 注册第二步 上传认证照片
 * </p>
 */
public class Verify2Activity extends BaseActivity {
	/**
	 * Message codes that UploadThread sends to handler.
	 */
	private static final int SEND_SUCCESS = 1;
	private static final int SEND_FAIL = 2;
	private ImageView verify2_add_photo;
	private String photoPath = "";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static int REQUEST_FROM_CAMERA = 1;
	private static int REQUEST_FROM_FILE = 2;

	/**
	 * Changed by handler and by the gallery failure paths; the confirm text checks it before going
	 * on.
	 */
	boolean hasSubmited = false;
	/**
	 * Taken from the intent; 0 means the registration flow, and the value is also sent to the
	 * server as the flag parameter.
	 */
	int fromWhere = 0;
	long user_id;
	String user_email;
	String user_pwd;
	ProgressBar progressBar;
	ImageView state;
	
	/**
	 * photoPath is filled only by getPhotofromCamera, so the exit confirmation appears only after
	 * a camera capture has been started; a gallery pick leaves it empty and back closes at once.
	 */
	final void exitWay() {
		if (TextUtils.isEmpty(photoPath)) {
			finish();
		} else {
			Util.makeSureToExit(this);
		}
	}
	final void getPhotoformExitedFile() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_FROM_FILE);
	}
	/**
	 * The path is fixed before the camera opens because the camera app writes its picture to that
	 * file through EXTRA_OUTPUT, and onActivityResult later decodes from the same path; the name
	 * is a timestamp to the second plus .png.
	 */
	final void getPhotofromCamera() {
		photoPath = Environment.getExternalStorageDirectory()
				+ File.separator + "telvara"
						+ File.separator
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ ".png";
		File photoFile = new File(photoPath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_FROM_CAMERA);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_FROM_CAMERA) {
				
				// The first pass reads only the size. The second pass decodes with a sample size
				// of width/600: a 3000-pixel-wide photo gives 5, and any width below 1200 gives 1.
				final BitmapFactory.Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, options);
				options.inJustDecodeBounds = false;
				int w = (int) ((float) options.outWidth / 600);
				options.inSampleSize = w > 0 ? w : 1;
				final Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
				
				// If the file cannot be decoded, nothing is shown or uploaded.
				if(bitmap != null){
					verify2_add_photo.setImageBitmap(bitmap);
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new UploadThread(bitmap, photoPath)).start();
				}
			} else if (requestCode == REQUEST_FROM_FILE) {
				if (data == null)
					return;
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				InputStream is = null;
				try {
					// 得到用户相册中原始的图片的流
					is = cr.openInputStream(uri);
					final Options options = new Options();
					options.inJustDecodeBounds = true;
					
					BitmapFactory.decodeStream(is,null,options);
					options.inJustDecodeBounds = false;
					int w = (int) ((float) options.outWidth / 600);
					options.inSampleSize = w > 0 ? w : 1;
					if(is != null){
						is.close();
					}
					is = cr.openInputStream(uri);
					
					Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
					verify2_add_photo.setImageBitmap(bitmap);
					if(bitmap != null){
						progressBar.setVisibility(View.VISIBLE);
						// Gallery uploads pass a fixed name; UploadThread still builds the
						// uploaded name from a timestamp, and this name only rides along in a
						// failure message.
						new Thread(new UploadThread(bitmap, "currentUserPhoto.png")).start();
					}else{
						hasSubmited = false;
					}
				} catch (Exception e) {
					hasSubmited = false;
					progressBar.setVisibility(View.GONE);
					state.setVisibility(View.VISIBLE);
					state.setImageResource(R.drawable.shibaitishi);
				}finally{
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void addListeners() {
		verify2_add_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choice 0 opens the camera and 1 the gallery; the dialog closes as soon as either
				// is tapped.
				new AlertDialog.Builder(Verify2Activity.this).setTitle("请选择一种方式").setSingleChoiceItems(new String[] { "拍照","在相册中选择" }, -1, new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int which) {  
	                    switch(which){  
	                    case 0:  
	                    	getPhotofromCamera();
	                        break;  
	                    case 1:  
	                    	getPhotoformExitedFile();
	                        break;  
	                    }  
	                    dialog.dismiss();  
	                }  
	            } ).setNegativeButton("取消", null).show();   
			}
		});
	}
	
	public void back(View v){
		exitWay();
	}
	
	@Override
	public void doProgress() {
		AppManager.getAppManager().addActivity(this);

	}
	/**
	 * Reads the stored login from the "userinfo" preferences, with -100 and empty strings as
	 * defaults; initComponents instead takes these values from the intent.
	 */
	public void getUserInfo(){
		SharedPreferences shareuserinfo = getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		user_id = shareuserinfo
				.getLong("userid", -100);
		user_email = shareuserinfo.getString("useremail", "");
		user_pwd = shareuserinfo.getString("reistss", "");
	}
	@Override
	public void initComponents() {
		 MyCustomButtonTitleWidget mMyWidgetTitle = (MyCustomButtonTitleWidget) this
	                .findViewById(R.id.verify2_title);
	        // 添加左侧按钮
		 	mMyWidgetTitle.SetTitleText("注册新用户");
	        mMyWidgetTitle.SetLeftButton(R.drawable.zguanli_sharetab_xingqu,
	                new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	exitWay();
	                    }
	                });
	        
	        mMyWidgetTitle.SetRightText("确定", new MyCustomButtonTitleWidget.OnRightTextClickListener() {
				@Override
				public void onClick(View v) {
					if(hasSubmited){
						if(fromWhere == 0){
		        			Intent intent = new Intent(Verify2Activity.this,RegistRealInfoActivity.class);
		        			intent.putExtra("user_id", user_id);
		        			intent.putExtra("user_email", user_email);
		        			intent.putExtra("user_pwd", user_pwd);
		        			startActivity(intent);
		        		}else{
		        			finish();
		        		}
					}else{
						Toast.makeText(Verify2Activity.this, "请上传您的图片", Toast.LENGTH_SHORT).show();
					}
				}
			});
	        // From the intent, a missing user_id becomes -100, missing strings become null, and a
	        // missing fromWhere becomes 0.
	        user_id = getIntent().getLongExtra("user_id", -100);
			user_email = getIntent().getStringExtra("user_email");
			user_pwd = getIntent().getStringExtra("user_pwd");
			fromWhere = getIntent().getIntExtra("fromWhere", 0);
	        verify2_add_photo = (ImageView) findViewById(R.id.verify2_add_photo);
	        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
	        state = (ImageView) findViewById(R.id.state);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.regist_verify2);
	}
	
	@Override
	public void onBackPressed() {
		exitWay();
	}
	/**
	 * Runs off the main thread so the network post does not block the UI, and it reports its
	 * outcome only through handler.
	 */
	class UploadThread implements Runnable{

		private Bitmap bitmap;
		private String fileName;
		public UploadThread(Bitmap bitmap,String fileName){
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			String request = null;
			Map<String,String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userid", String.valueOf(user_id));
			paramsMap.put("flag", fromWhere + "");
			paramsMap.put("proof", 0+ "");

			// IOUtil.getBytesFromBitmap turns the downscaled bitmap into the bytes sent as the
			// file body.
			byte[] data = IOUtil.getBytesFromBitmap(bitmap, 100);
			
			StringBuilder uploadPath = new StringBuilder();
			uploadPath.append(Environment.getExternalStorageDirectory());
			uploadPath.append(File.separator
					+ "telvara" + File.separator);
			uploadPath.append(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()));
			// Every branch appends .png, so the uploaded name is always the storage path plus a
			// timestamp plus .png, whatever fileName holds.
			try {
				int positon = fileName.indexOf(".");
				if(positon != -1){
					fileName.split("\\.");
					uploadPath.append(".png");
				}else{
					uploadPath.append(".png");
				}
			} catch (Exception e) {
				uploadPath.append(".png");
			}
			
			// The form part is built from that name, the bytes, the field name "proofimg" and an
			// octet-stream type.
			FormFile formfile = new FormFile(uploadPath.toString(), data,
					"proofimg", "application/octet-stream");
			// new JSONObject throws on a reply that is not JSON, and getJSONObject throws when
			// data is missing or not an object. Both cases end in the catch and are reported as
			// SEND_FAIL.
			try {
				request = HttpUtils
						.postWithFile(
								"http://img.service.example/photo/upload_proof/",
								paramsMap, formfile);
				JSONObject object = new JSONObject(request);
				if(object.getJSONObject("data") != null ){
						Message message = Message.obtain();
						message.what = SEND_SUCCESS;
						handler.sendMessage(message);
				}
			} catch (Exception e) {
				Message message = Message.obtain();
				message.what = SEND_FAIL;
				message.obj = fileName;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Built during activity construction with the no-argument Handler, so it runs on the main
	 * thread and may touch views. SEND_SUCCESS sets hasSubmited and shows the success icon;
	 * SEND_FAIL clears it and shows the failure icon.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			state.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case SEND_SUCCESS:
				hasSubmited = true;
				state.setImageResource(R.drawable.chenggongtanchutishi);
				break;
			case SEND_FAIL:
				hasSubmited = false;
				state.setImageResource(R.drawable.shibaitishi);
				break;
			}
		}
	};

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
