/*
 * Collects a school account name and password plus a portrait photo, and sends them for
 * verification. The portrait comes from the camera (request 41, then crop 43) or from the album
 * (request 42, then crop 44). Each path ends by decoding the cropped file and uploading it on a
 * background thread with AvatarUploadTask, which reports back through uploadHandler with message 1
 * on success or 2 on failure. submitAccount refuses to send the account until portraitUploaded is
 * true and both fields are filled. User id, key and school id come from the "userinfo"
 * preferences, loaded in loadContentView before the views are looked up.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.tataufo.handlers.JiaowuVerifyRequestHandler;
import com.android.tataufo.util.ApiUrls;
import com.talsavan.telvara.util.ImageCompressUtils;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.model.Request;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class JiaowuAccountActivity extends BaseActivity{
	private MyCustomButtonTitleWidget titleBar;
	ImageView portraitView;
	ProgressBar uploadProgress;
	
	EditText usernameEdit;
	ImageView clearUsernameView;
	
	EditText passwordEdit;
	ImageView checkPwdView;
	
	PopupWindow popupWindow;
	
	Context context = this;
	
	/**
	 * The file path of the latest camera or album target, set by takePhoto or pickFromAlbum; the
	 * crop and upload steps read it back, so a new pick overwrites it.
	 */
	private String imagePath = "";
	
	/**
	 * Also set by pickFromAlbum, where it names the file the album crop writes to; requests 43 and
	 * 44 both decode from it.
	 */
	private Uri photoUri = null;  //拍摄照片的接收
	private Uri albumUri = null; //相册图片的接收
	
	//保存用户ID，及userKey
	Long userId = -100l;
	private String userKey;
	
	/**
	 * Starts false, and submitAccount blocks until it turns true.
	 */
	Boolean portraitUploaded = false;
	Boolean portraitSelected = false;
	Bitmap portraitBitmap = null;
	
	/**
	 * Stays 0 when the university matches none of the names checked in loadUserInfo.
	 */
	private int schoolId;
	private String university;
	/**
	 * Receives the result messages that AvatarUploadTask posts from its worker thread.
	 */
	private Handler uploadHandler = new JiaowuAccountUploadHandler(this);
	
	public void loadUserInfo() {
		SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Missing preferences give userId -100 and an empty key and university.
		userId = preferences.getLong("userid", -100);
		userKey = preferences.getString("userkey", "");
		university = preferences.getString("university", "");
		
		// Checks run in order and the first substring match wins; for example, a university value
		// containing "北京大学" gives 2, and no match leaves schoolId unchanged.
		if (university.contains("清华大学")) {
			schoolId = 1;
		}
		else if (university.contains("北京大学")) {
			schoolId = 2;
		}
		else if (university.contains("复旦大学")) {
			schoolId = 162;
		}
	}
	
	/** 
     * 裁剪图片方法实现
     * @param uri
     */  
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode){  
       // Asks a crop activity for a 1:1 crop scaled to outputX by outputY and written as JPEG back
       // over the input uri; with return-data false, the result is read from that file rather than
       // from the returned intent.
       Intent intent = new Intent("com.android.camera.action.CROP");  
    intent.setDataAndType(uri, "image/*");  
    //下面这个crop=true是设置在开启的intent中设置显示的view可以剪裁  
    intent.putExtra("crop", "true");  
   
    // aspectX aspectY 是宽高的比例  
    intent.putExtra("aspectX", 1);  
    intent.putExtra("aspectY", 1);  
   
    // outputX,outputY 是剪裁图片的宽高  
    intent.putExtra("outputX", outputX);  
    intent.putExtra("outputY", outputY);  
    intent.putExtra("scale", true);  
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//保存到原文件  
    intent.putExtra("return-data", false);  
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
    intent.putExtra("noFaceDetection", true); // no face detection  
    startActivityForResult(intent, requestCode);  
    }
    
    /** 
     * 裁剪图片方法实现
     * @param uri
     */  
    public void cropAlbumImage(Uri uri, int outputX, int outputY, int requestCode){  
       // The same crop request as cropImage, except the input is the album uri and the output goes
       // to photoUri, which request 44 then decodes.
       Intent intent = new Intent("com.android.camera.action.CROP");  
    intent.setDataAndType(uri, "image/*");  
    //下面这个crop=true是设置在开启的intent中设置显示的view可以剪裁  
    intent.putExtra("crop", "true");  
   
    // aspectX aspectY 是宽高的比例  
    intent.putExtra("aspectX", 1);  
    intent.putExtra("aspectY", 1);  
   
    // outputX,outputY 是剪裁图片的宽高  
    intent.putExtra("outputX", outputX);  
    intent.putExtra("outputY", outputY);  
    intent.putExtra("scale", true);  
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 不保存到原文件  
    intent.putExtra("return-data", false);  
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
    intent.putExtra("noFaceDetection", true); // no face detection  
    startActivityForResult(intent, requestCode);  
    }
	
	//提交学校账号
    final void submitAccount() {
    	// The portrait guard comes first, then the empty-field check; either failure shows a toast
    	// and sends nothing.
    	if (!portraitUploaded) {
    		Toast.makeText(context, R.string.please_upload_your_portrait, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String username = usernameEdit.getText().toString();
    	String password = passwordEdit.getText().toString();
    	
    	if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
    		Toast.makeText(context, R.string.please_input_full_info, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	JiaowuVerifyRequestHandler handler = new JiaowuVerifyRequestHandler();
    	
    	Map<String, String> params = new HashMap<String, String>();
    	// The school login goes under jw_userid and jw_userpass, together with the app user id and
    	// key and the school id from loadUserInfo; JiaowuVerifyListener handles the reply.
    	params.put("jw_userid", username);
    	params.put("jw_userpass", password);
    	params.put("userid", String.valueOf(userId));
    	params.put("jw_schoolid", String.valueOf(schoolId));
    	params.put("key", String.valueOf(userKey));
    	
    	Request req = new Request(ApiUrls.JIAOWU_VERIFY, params, handler);
    	getDataFromServer(req, new JiaowuVerifyListener(this), "");
    }
	
	final void showPhotoChooser() {
		String strItemTitle0 = context.getString(R.string.take_photo);
		String strItemTitle1 = context.getString(R.string.from_photo_album);
		OnClickListener clickListener0 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		};
		OnClickListener clickListener1 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickFromAlbum();
			}
		};
		// The current popupWindow is passed in and the returned one stored back; item 0 takes a
		// photo and item 1 opens the album.
		popupWindow = DialogUtils.showTwoChoicePopup(context, popupWindow, strItemTitle0, strItemTitle1, 0, titleBar, true, clickListener0, clickListener1);
	}
    
    /**
     * The path is <external storage>/telvara/<yyyyMMddHHmmss>.png. File names have one-second
     * resolution, so two captures in the same second share a name.
     */
    final void takePhoto() {
    	StringBuilder path = new StringBuilder();
		path.append(Environment.getExternalStorageDirectory())
		.append(File.separator + "telvara" + File.separator)
		.append(new SimpleDateFormat("yyyyMMddHHmmss")
		.format(new Date())).append(".png");
		
		// The storage check runs after the path string is built but before imagePath is stored, so
		// a failure leaves the previous imagePath in place.
		if (!CommonUtils.checkSdDirectory(File.separator + "telvara")) {
			Toast.makeText(context, "找不到SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		imagePath = path.toString();
		File myCaptureFile = new File(imagePath);
		
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image into imagePath's file, and request 41 in
			// onActivityResult picks it up from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myCaptureFile));
			startActivityForResult(intent, 41);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未找到拍照应用，请选择从相册上传图像", Toast.LENGTH_SHORT).show();
		}
    }
    
	final void pickFromAlbum() {
		StringBuilder path = new StringBuilder();
		path.append(Environment.getExternalStorageDirectory())
		.append(File.separator + "telvara" + File.separator)
    	.append(new SimpleDateFormat("yyyyMMddHHmmss")
		.format(new Date())).append(".png");
		if (!CommonUtils.checkSdDirectory(File.separator + "telvara")) {
			Toast.makeText(context, "找不到SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
    	imagePath = path.toString();
    	// The timestamped file becomes photoUri, which the later album crop writes into; the
    	// picked image itself comes back as intent data for request 42.
    	photoUri = Uri.fromFile(new File(imagePath));
    	startActivityForResult(new Intent(Intent.ACTION_PICK,
    			MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 42);
    }
	
    @Override
	public void loadContentView() {
		// loadUserInfo and every view lookup happen here, so initComponents has nothing left to
		// do.
		setContentView(R.layout.jiaowu_account_activity);
		loadUserInfo();
		
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.regist_realinfo_title);
		
		titleBar.setTitle(this.getResources().getString(R.string.info_verify));
		titleBar.setLeftButton(R.drawable.head_back1, new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The right title button submits, the same as pressing Enter in the password field.
		titleBar.setRightButton(context.getResources().getString(R.string.finish), new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAccount();
			}
		});
		
		portraitView = (ImageView) findViewById(R.id.regist_photo);
		uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
		
		usernameEdit = (EditText) findViewById(R.id.login_uname_edit);
		clearUsernameView = (ImageView) findViewById(R.id.clear_uname);
		
		passwordEdit = (EditText) findViewById(R.id.login_pwd_edit);
		checkPwdView = (ImageView) findViewById(R.id.check_pwd);
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void addListeners() {
		portraitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoChooser();
			}
		});
		
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the username field has text.
				if (TextUtils.isEmpty(s)) {
					clearUsernameView.setVisibility(View.GONE);
				}
				else {
					clearUsernameView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter submits and is consumed; the matching ACTION_UP
				// returns false, so one press sends one request.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						submitAccount();
						return true;
					}
				}
				return false;
			}
		});
		
		clearUsernameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				usernameEdit.setText("");
			}
		});
		checkPwdView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the exact hidden-password type; any other type, including the
				// visible one, switches to hidden, so hidden goes to visible with open_eye and
				// visible goes back to hidden with close_eye.
				if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					checkPwdView.setImageResource(R.drawable.open_eye);
				}
				else {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					checkPwdView.setImageResource(R.drawable.close_eye);
				}
			}
		});
	}

	@Override
	public void doProgress() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request codes are 41 for camera done, 43 for camera crop done, 42 for album pick done
		// and 44 for album crop done; any result other than RESULT_OK leads to nothing being done.
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 41 && resultCode == RESULT_OK) {
			// Re-checks storage before cropping, since the captured file sits under that
			// directory.
			if (!CommonUtils.checkSdDirectory(File.separator + "telvara")) {
				Toast.makeText(context, "找不到SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			photoUri = Uri.fromFile(new File(imagePath));  
			cropImage(photoUri, 300, 300, 43);
		}
		else if(requestCode == 43 && resultCode == RESULT_OK) {
			try {
				if (photoUri != null) {  
	                // Cleared first so that a failed decode can't upload a previous portrait.
	                portraitBitmap = null;  

	                try {
	                	InputStream in = getContentResolver().openInputStream(photoUri);
	                	try {
	                		portraitBitmap = BitmapFactory.decodeStream(in);
	                	} finally {
	                		in.close();
	                	}
	                    ByteArrayOutputStream bos = new ByteArrayOutputStream();  
	                    portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
	                } catch (Error e) {

	                } catch (Exception e) {

	                }  
					// portraitBitmap stays null if the stream can't be opened or decoded,
					// including when an Error is thrown, and then no upload starts.
					if (portraitBitmap != null) {
						uploadProgress.setVisibility(View.VISIBLE);
						// The network post runs on a new thread to keep it off the UI thread; the
						// bitmap and imagePath are passed as they are at this moment.
						new Thread(new AvatarUploadTask(portraitBitmap, imagePath)).start();
					}
	            }
			} catch (Exception e) {

			}
		}
		else if (requestCode == 42 && resultCode == RESULT_OK) {
			try {
				// Request 42 returns the chosen image's uri, which is cropped into photoUri under
				// request 44.
				albumUri = intent.getData();
				cropAlbumImage(albumUri, 300, 300, 44);
			} catch (Exception e) {
			
			}
		}
		else {
			try {
				// The same decode-and-upload steps as request 43, reading the album crop's output
				// from photoUri.
				if (requestCode == 44 && resultCode == RESULT_OK) {
					if (photoUri != null) {  
		                portraitBitmap = null;  

		                try {
		                	InputStream in = getContentResolver().openInputStream(photoUri);
		                	try {
		                		portraitBitmap = BitmapFactory.decodeStream(in);
		                	} finally {
		                		in.close();
		                	}
			                ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			                portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		                } catch (Error e) {

		                } catch (Exception e) {

		                }  
		                
		                if (portraitBitmap != null) {
		                	uploadProgress.setVisibility(View.VISIBLE);
		                	new Thread(new AvatarUploadTask(portraitBitmap, imagePath)).start();
		                }
		            }
				}
			} catch (Exception e) {
			
			}
			
		}
	}
	
	/**
	 * Posts the portrait as a multipart upload and reports the outcome to uploadHandler; since it
	 * runs off the UI thread, it talks back only through messages.
	 */
	private class AvatarUploadTask implements Runnable {
		private String imagePath;
		private Bitmap bitmap;
		
		public AvatarUploadTask(Bitmap bitmap, String imagePath) {
			this.imagePath = imagePath;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			
			Map<String, String> reqArgs = new HashMap<String, String>();
	        reqArgs.put("userid", String.valueOf(userId));
	        reqArgs.put("key", String.valueOf(userKey));
	        // slot 0 and flag 1 are sent as fixed values.
	        reqArgs.put("slot", String.valueOf(0));
			reqArgs.put("flag", String.valueOf(1));
			// The bytes sent are built here with quality 100; the bitmap isn't read again after
			// this.
			byte[] imageData = ImageCompressUtils.compressToBytes(bitmap, 100);
			
			StringBuilder path = new StringBuilder();
			// A fresh timestamped path, built the same way as in takePhoto, goes to UploadImage
			// along with the bytes, the field name "avatar" and an octet-stream type.
			path.append(Environment.getExternalStorageDirectory())
			.append(File.separator + "telvara" + File.separator)
			.append(new SimpleDateFormat("yyyyMMddHHmmss")
			.format(new Date())).append(".png");
			
			HttpUtils.UploadImage uploadImage = new HttpUtils.UploadImage(path.toString(), imageData, "avatar", "application/octet-stream"); //封装一个图片类

			String resultString = HttpUtils.postMultipart(ApiUrls.UPLOAD_AVATAR, reqArgs, uploadImage);

			try {
				// Success means the reply parses as JSON that holds a "data" object; getJSONObject
				// throws when that key is missing, so a missing key or bad JSON lands in the catch
				// and sends message 2.
				JSONObject json = new JSONObject(resultString);
				JSONObject data = json.getJSONObject("data");
				if (data != null) {
					Message message = Message.obtain();
					message.what = 1;
					uploadHandler.sendMessage(message);
				}
			} catch (Exception e) {
				//上传失败
				Message message = Message.obtain();
				message.what = 2;
				// The local image path rides along in message.obj for the handler.
				message.obj = imagePath;
				uploadHandler.sendMessage(message);
			}
		}
	}
	
	@Override  
    protected void onPause() {
        // Reports the page pause to the Umeng analytics agent, paired with the call in onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }
	@Override  
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
