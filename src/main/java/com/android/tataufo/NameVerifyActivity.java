/*
 * First step of identity verification: the user sets a portrait, real name, nickname and birthday,
 * then submits them. A photo comes from the camera (request 41) or the gallery (42); either one is
 * cropped to 300 by 300 (43 for the camera file, 44 for a gallery pick), decoded from cameraUri
 * and uploaded on a plain Thread by AvatarUploadTask, which posts message 1 on success or 2 on
 * failure to the handler. submitInfo refuses to send while portraitUploaded is false and otherwise
 * sends the text fields through getDataFromServer. User id and key are read from the "userinfo"
 * preferences when the content view loads.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.callback.JsonObjectParser;
import com.android.tataufo.model.Request;
import com.android.tataufo.util.ActivityStack;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.HttpUtils;
import com.telvara.tatalib.util.ToastUtils;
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
public class NameVerifyActivity extends BaseActivity
{
	/** 用户生日最小值 1980-01-01 */
	public static final long MIN_BIRTHDAY = DateUtils.parseDate("1980-01-01");
	/** 用户生日最大值 2000-12-31 */
	public static final long MAX_BIRTHDAY = DateUtils.parseDate("2000-12-31");

	Context context = this;
	private MyCustomButtonTitleWidget titleWidget;
	ImageView photoImage;
	ProgressBar uploadProgress;
	EditText realNameEdit;
	private EditText nickNameEdit;
	ImageView clearNameButton;
	TextView birthdayText;
	
	/**
	 * -100 is the same default loadUserCredentials uses when no user id is stored.
	 */
	private Long userId = -100L;
	private String userKey;
	private String photoPath = "";
	PopupWindow popupWindow;
	
	private void loadUserCredentials()
	{
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		userId = preferences.getLong("userid", -100);
		userKey = preferences.getString("userkey", "");
	}
	
	/**
	 * Read by submitInfo to block submission; it is not set to true anywhere in this class.
	 */
	Boolean portraitUploaded = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new NameVerifyHandler(this);
	
	/**
	 * 显示图片选择弹窗
	 */
	final void showPhotoChooser()
	{
		// The keyboard is hidden first so the popup is not covered by it.
		CommonUtils.hideSoftInput((Activity)context);
		String txtTakePhoto = getString(R.string.take_photo);
		String txtFromAlbum = getString(R.string.from_photo_album);
		
		TakePhotoListener takePhotoListener = new TakePhotoListener(this);
		PickAlbumListener fromAlbumListener = new PickAlbumListener(this);
		// The view-large option is offered only after a crop has been decoded into portrait while
		// cameraUri is set.
		if(cameraUri != null && portrait != null)
		{
			String txtLargeIcon = getString(R.string.view_large_pic);
			ViewLargePicListener viewLargeIconListener = new ViewLargePicListener(this);
			popupWindow = DialogUtils.showThreeItemPopup(context, popupWindow, txtLargeIcon, txtTakePhoto, 
					txtFromAlbum, 5, titleWidget, true, viewLargeIconListener, takePhotoListener, fromAlbumListener);
		}
		else
		{
			popupWindow = DialogUtils.showOptionsPopup(context, popupWindow, txtTakePhoto, txtFromAlbum, 0, titleWidget, true, takePhotoListener, fromAlbumListener);
		}
	}

	/**
	 * 日期选择对话框 id
	 */
	private final int dateDialogId = 1;
	/**
	 * Target file that both crop paths write into and that the decode step reads back from.
	 */
	Uri cameraUri = null;
	
	/**
	 * 拍照
	 */
	final void takePhoto()
	{
		// The file name is a timestamp to the second, so two photos taken in the same second map
		// to the same path.
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String path = Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator
				+ date + ".png";
		// If the directory check fails, a toast is shown and no camera is launched.
		if (!CommonUtils.checkSdDirectory(File.separator + "telvara"))
		{
			Toast.makeText(context, "找不到SD卡", Toast.LENGTH_SHORT).show();
		} else
		{
			// photoPath is stored before launching, because the request 41 result rebuilds
			// cameraUri from it.
			photoPath = path;
			File photoFile = new File(path);
			try
			{
				// 启动系统照相机程序拍摄照片
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to this file, so the result intent's data is
				// not used.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				// 使用回调
				startActivityForResult(intent, 41);

			} catch (ActivityNotFoundException e)
			{

				// Shown when no app on the device handles the capture intent.
				Toast.makeText(context, "未找到拍照应用，请选择从相册上传图像", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 从相册选取
	 */
	private Uri pickedUri = null;
	
	final void pickPhotoFromAlbum()
	{
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String path = Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator
				+ date + ".png";
		if (!CommonUtils.checkSdDirectory(File.separator + "telvara"))
		{
			ToastUtils.showText(context, "找不到SD卡", 0);
		} else
		{
			photoPath = path;
			// For gallery picks cameraUri is the fresh target file; startCropToCameraFile writes
			// the crop there and request 44 reads it back.
			cameraUri = Uri.fromFile(new File(path));
			try
			{
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 42);

			} catch (ActivityNotFoundException e)
			{
				// Shown when no app on the device handles the pick intent.
				Toast.makeText(context, "未找到相册应用，快去联系小塔塔吧~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 裁剪图片，结果输出到 uri
	 */
	public void startCrop(Uri uri, int outputX, int outputY, int requestCode)
	{
		// Crops in place: the output goes to the same uri as the input, so the camera file is
		// overwritten with the square crop.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The cropped image is not returned in the intent; it is read back from the output uri
		// instead.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as startCrop except that the output goes to cameraUri, since a gallery uri is the
	 * picked image and not a file of this app.
	 */
	public void startCropToCameraFile(Uri uri, int outputX, int outputY, int requestCode)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	Bitmap portrait = null;

	/**
	 * 处理拍照、相册选取和裁剪的回调，裁剪完成后启动线程上传头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// super runs first for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 41 && resultCode == RESULT_OK)
		{
			// 拍照回调
			if (!CommonUtils.checkSdDirectory(File.separator + "telvara"))
			{
				Toast.makeText(context, "找不到SD卡", Toast.LENGTH_SHORT).show();
			} else
			{
				cameraUri = Uri.fromFile(new File(photoPath));
				// The camera shot is cropped to 300 by 300 and comes back as request 43.
				startCrop(cameraUri, 300, 300, 43);
			}
		} else if (requestCode == 43 && resultCode == RESULT_OK)
		{
			try
			{
				if (cameraUri != null)
				{
					// Reset first so that a failed decode leaves null and no upload starts.
					portrait = null;
					try
					{
						InputStream in = getContentResolver().openInputStream(cameraUri);
						try
						{
							portrait = BitmapFactory.decodeStream(in);
						} finally
						{
							// The stream is closed in finally even if decoding throws.
							in.close();
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						portrait.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					} catch (Error error)
					{
					} catch (Exception e)
					{
					}

					if (portrait != null)
					{
						uploadProgress.setVisibility(View.VISIBLE);
						// photoPath goes along so a failure message can carry the file path.
						AvatarUploadTask task = new AvatarUploadTask(portrait, photoPath);
						new Thread(task).start();
					}
				}

			} catch (Exception e)
			{
			}
		} else if (requestCode == 42 && resultCode == RESULT_OK)
		{
			try
			{
				// If data is null the resulting exception is swallowed and no crop starts.
				pickedUri = data.getData();
				// The gallery image is cropped to 300 by 300 into cameraUri and comes back as
				// request 44.
				startCropToCameraFile(pickedUri, 300, 300, 44);
			} catch (Exception e)
			{
			}
		} else if (requestCode == 44 && resultCode == RESULT_OK)
		{
			try
			{
				if (cameraUri != null)
				{
					portrait = null;
					try
					{
						InputStream in = getContentResolver().openInputStream(cameraUri);
						try
						{
							portrait = BitmapFactory.decodeStream(in);
						} finally
						{
							in.close();
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						portrait.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					} catch (Error error)
					{
					} catch (Exception e)
					{
					}

					if (portrait != null)
					{
						uploadProgress.setVisibility(View.VISIBLE);
						AvatarUploadTask task = new AvatarUploadTask(portrait, photoPath);
						new Thread(task).start();
					}
				}

			} catch (Exception e)
			{
			}
		} else if (requestCode == 45 && resultCode == RESULT_OK)
		{
			// An OK result for request 45, which is started outside this class, closes this screen
			// through the default back handling.
			super.onBackPressed();
		}
	}
	
	/**
	 * 头像上传任务
	 */
	private class AvatarUploadTask implements Runnable
	{
		/**
		 * Passed back in the failure message so the handler knows which file the failed upload
		 * came from.
		 */
		private String filePath;
		private Bitmap bitmap;

		public AvatarUploadTask(Bitmap bitmap, String filePath)
		{
			this.filePath = filePath;
			this.bitmap = bitmap;
		}

		@Override
		public void run()
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(userId));
			map.put("key", String.valueOf(userKey));
			// Slot and flag are sent as fixed zeros on every upload.
			map.put("slot", String.valueOf(0));
			map.put("flag", String.valueOf(0));
			byte[] compress = BitmapCompressor.compress(bitmap, 100);
			// This path only names the uploaded part; nothing is written to it here.
			String portraitPath = Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
			// The upload blocks this worker thread, which is why the task runs on its own Thread
			// and not on the UI thread.
			String json = HttpUtils.upload(ApiUrls.UPLOAD_AVATAR_URL, map, new HttpUtils.UploadImage(portraitPath, 
					compress, "avatar", "application/octet-stream"));
			try
			{
				// A null or malformed response, or one without "data" (getJSONObject throws when
				// the key is absent), ends in the catch block and message 2.
				JSONObject obj = new JSONObject(json);
				JSONObject dataObj = obj.getJSONObject("data");
				if (dataObj != null)
				{
					// Message 1 reports success to the handler.
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e)
			{
				Message msg = Message.obtain();
				// Message 2 reports failure, with the file path as its object.
				msg.what = 2;
				msg.obj = filePath;
				handler.sendMessage(msg);
			}
		}

	}
	
	@Override
	public void loadContentView()
	{
		setContentView(R.layout.name_verify_activity);
		
		// The activity is registered with ActivityStack, which keeps a shared list of activities.
		ActivityStack.getInstance().addActivity(this);
		
		// Credentials are loaded before the listeners that may send requests are created.
		loadUserCredentials();
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.regist_realinfo_title);
		// The suffix marks this as step 1 of the three-step verification.
		titleWidget.setTitle(this.getString(R.string.info_verify) + "(1/3)");
		titleWidget.setButton(R.drawable.head_back1, new NameVerifyBackListener(this));

		TextView verify_mobile_next = (TextView) findViewById(R.id.name_verify_next);
		verify_mobile_next.setOnClickListener(new NameVerifyNextListener(this));

		photoImage = (ImageView) findViewById(R.id.regist_photo);
		uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
		realNameEdit = (EditText) findViewById(R.id.login_uname_edit);
		nickNameEdit = (EditText) findViewById(R.id.login_nname_edit);
		clearNameButton = (ImageView) findViewById(R.id.clear_uname);
		birthdayText = (TextView) findViewById(R.id.regist_birthday);
		// Only the date listener is made here; the datePicker dialog that onCreateDialog returns
		// is assigned elsewhere.
		dateSetListener = new BirthdayDateSetListener(this);
	}

	@Override
	public void initComponents()
	{
		
	}

	/**
	 * 提交信息
	 */
	final void submitInfo()
	{
		// Without an uploaded portrait a toast is shown and nothing is sent.
		if(!portraitUploaded)
		{
			ToastUtils.show(context, R.string.please_upload_your_portrait, 0);
		}
		else
		{
			String realName = realNameEdit.getText().toString().trim();
			String username = nickNameEdit.getText().toString().trim();
			String birthday = CommonUtils.formatBirthday(birthdayText.getText().toString());
			// All three values must be non-empty after trimming; otherwise a toast asks for
			// complete input.
			if(!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(birthday))
			{
				JsonObjectParser callback = new JsonObjectParser();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", String.valueOf(userId));
				params.put("key", String.valueOf(userKey));
				params.put("realname", realName);
				params.put("username", username);
				params.put("birthday", birthday);
				Request request = new Request(ApiUrls.NAME_VERIFY_URL, params, callback);
				
				// The request is handed to getDataFromServer with the "submitting" text and
				// SubmitInfoCallback as the result handler.
				getDataFromServer(request, new SubmitInfoCallback(this), R.string.submitting);
				
			}
			else
			{
				ToastUtils.show(context, R.string.please_input_full_info, 0);
			}
		}
	}
	
	/**
	 * 日期设置侦听器
	 */
	DatePickerDialog.OnDateSetListener dateSetListener;
	
	DatePickerDialog datePicker;
	/**
	 * Deprecated dialog API, kept to serve the birthday picker by id.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than dateDialogId yields null.
		Dialog dialog = null;
		switch (id)
		{
		// dateDialogId is a private final int with a constant initializer, so it is a compile-time
		// constant and can serve as a case label.
		case dateDialogId:
			dialog = datePicker;
			break;
		}
		return dialog;
	}

	@Override
	public void addListeners() 
	{
		photoImage.setOnClickListener(new PhotoClickListener(this));
		realNameEdit.addTextChangedListener(new RealNameTextWatcher(this));
		birthdayText.setOnClickListener(new BirthdayClickListener(this));
		clearNameButton.setOnClickListener(new ClearNameClickListener(this));
	}

	@Override
	public void doProgress() 
	{
		
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
