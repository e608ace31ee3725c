/*
 * Collects a new user's extra profile: up to five photos, height, blood type, home province and
 * city, and four free-text fields, then submits them and logs the user in. A photo comes from the
 * camera or a picked image through onActivityResult. It is downsampled, shown in its slot and
 * uploaded by an UploadThread. That thread reports back through handler, which counts successes in
 * photo_count. The confirm button submits only when at least two uploads have succeeded and every
 * field passes its checks; on success check_to_login signs in, registers a push alias, stores the
 * session in the "userinfo" preferences and opens MainTabActivity. initComponents must run before
 * addListeners and doProgress, because both use the views and arrays it assigns.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.tataufo.model.LoginResult;
import com.android.tataufo.model.MArea;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.UserLoginPaser;
import com.android.tataufo.util.AppManager;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.telvara.widget.OnWheelChangedListener;
import com.android.telvara.widget.OnWheelScrollListener;
import com.android.telvara.widget.WheelView;
import com.android.tataufo.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.AccountType;

import cn.jpush.android.api.JPushInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.jivesoftware.smack.util.StringUtils;

public class ImproveInfoActivity extends BaseActivity {
	/**
	 * The four free-text answers. exitWay checks whether they are empty, the confirm button
	 * requires each to contain a full-width comma and be at least three characters long, and
	 * doProgress attaches eight toggle labels to each.
	 */
	EditText self_assessment ;
	EditText ilike ;
	EditText dislike ;
	EditText ta_indream ;
	
	LinearLayout llLayout;
	TextView height_value ;
	TextView hometown_value ;
	private Button button_ok ;
	private RadioButton blood_radio1 ;
	private RadioButton blood_radio2 ;
	private RadioButton blood_radio3 ;
	private RadioButton blood_radio4 ;
	private RadioGroup blood_group ;

	/**
	 * Screen size in pixels, read in initComponents. Popups use the width for their own width, and
	 * height / 2 for their height and -height for their vertical offset.
	 */
	int height ;
	int width ;
	
	/**
	 * provinces and cities are parallel: cities[i] lists the cities of provinces[i], both built
	 * from the JSON in the raw resource. heights holds the ten labels offered by the height popup.
	 */
	String [] provinces ;
	String [][] cities ;
	String [] heights ;
	
	private final static  int REQUEST_IMAGE_CHOOSER = 0x2c ;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int REQUEST_FROM_CAMERA = 1;
	private static int REQUEST_FROM_FILE = 2;
	private static int PHOTORESOULT = 3;
	/**
	 * Three parallel arrays of five, indexed by photo slot: imgs shows the thumbnail, pbs is
	 * visible while that slot uploads, and states shows the success or failure icon afterwards.
	 */
	ImageView [] imgs ;
	ProgressBar [] pbs ;
	ImageView [] states ;
	/**
	 * Index (0 to 4) of the slot that receives the next chosen photo. It is set just before the
	 * camera or picker is launched and read in updloadAndChangeListener when the result arrives,
	 * so it always refers to the most recently tapped slot.
	 */
	int current_flag = 0 ;
	/**
	 * Target file of the last camera capture. It stays "" until takePhoto runs.
	 */
	private String photoPath = "" ;
	
	/**
	 * Values for Message.what that UploadThread sends to handler; arg1 carries the slot index.
	 */
	private static final int UPLOAD_SUCCESS = 100 ;
	private static final int UPLOAD_FAIL = 101 ;
	
	/**
	 * Incremented once per successful upload in handler and never decremented here; the confirm
	 * button requires at least 2.
	 */
	int photo_count = 0 ;
	/**
	 * Sent as "userid" with every upload and with the profile submission; it defaults to -100 when
	 * the intent lacks the extra.
	 */
	long user_id  ; 
	
	/**
	 * True while the province wheel is being dragged, so the city wheel is rebuilt once at the end
	 * of the drag rather than on every step.
	 */
	boolean scrolling = false ;
	/**
	 * One of "A", "B", "O" or "AB", set by the blood radio listener; initComponents starts it at
	 * "A".
	 */
	String blood_str = "";
	HorizontalScrollView horizontalScroll;
	private RelativeLayout [] parents;
	private ScrollView improve_scroll;
	
	/**
	 * Created as a field of the activity, so it belongs to the UI thread; UploadThread therefore
	 * never touches views itself and only posts messages here.
	 */
	Handler handler = new Handler(){
		public void handleMessage(final android.os.Message msg) {
			
			// Whatever the outcome, the slot's spinner is replaced by its status icon.
			states[msg.arg1].setVisibility(View.VISIBLE);
			pbs [msg.arg1].setVisibility(View.GONE);
			
			// Copied into a final local so the retry listener below can capture the slot index.
			final int arg1 =  msg.arg1 ;
			if(msg.what == UPLOAD_SUCCESS){
				states[msg.arg1].setImageResource(R.drawable.uploadphoto_success);
				photo_count++ ;
			}else if (msg.what == UPLOAD_FAIL){
				states[msg.arg1].setImageResource(R.drawable.uploadphoto_fail);
				
				// A failed slot gets a new click listener. Its dialog restores current_flag to
				// this slot before relaunching the camera or picker, so the retried photo replaces
				// the failed one instead of landing in another slot.
				imgs[msg.arg1].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(ImproveInfoActivity.this).setTitle("重发或更换")
						.setSingleChoiceItems(new String [] {"拍照"  , "在相册中选择"}, -1, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									current_flag = arg1 ;
									takePhoto();
									break;
								case 1:
									current_flag = arg1 ;
									getPhotoformExitedFile();
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null) .show();
						
					}
				});
			
			}
		}
	};
	
	private String versionname;

/**
 * Uploads one slot's bitmap as a multipart form on its own Thread, then reports success or failure
 * to handler with arg1 set to the slot index.
 */
class UploadThread  implements Runnable {
		
		private Bitmap bitmap ;
		private String url ;
		private String fileName ;
		private int solot ;
		private String formName ;
		
		/**
		 * flag is the slot index 0 to 4. Slot 0 sends the file under form field "userfile", and
		 * every other slot sends it under "photo".
		 */
		public UploadThread(Bitmap bitmap , String fileName ,  int flag ){
			this.fileName = fileName ;
			this.solot = flag;
			this.bitmap = bitmap ;
			if (flag == 0 ){
				formName = "userfile" ;
				url = "http://img.app-server.example/photo/upload/" ;
			}else {
				formName = "photo" ;
				url = "http://img.app-server.example/photo/upload/" ;
			}
		}
		
		@Override
		public void run() {
			
			Map <String ,  String > parms = new HashMap<String, String>() ;
			parms.put("userid" ,  String.valueOf(user_id)) ;
			// The server's slot number is 1-based: slot index 2 is sent as "3".
			parms.put("slot" ,String.valueOf( solot + 1 )) ;
			parms.put("flag", String.valueOf(  0)) ;
				// The bitmap is encoded at quality 100 and wrapped in a FormFile named with a
				// timestamped path under the external "telvara" directory.
				byte[] bytesFromBitmap = IOUtil.getBytesFromBitmap(bitmap,  100);
				
				FormFile ff = new FormFile(Environment.getExternalStorageDirectory() + 
						"" + File.separator + "telvara" + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png", bytesFromBitmap, formName, "image/jpeg") ;
				// This call blocks on the network, which is why run() executes off the UI thread.
				String result = HttpUtils.postWithFile(url, parms, ff );
				
				try {
					// Success means the reply contains "data" and parses as a JSON object. A parse
					// error, or a null reply that throws on contains, falls to the catch block and
					// is reported as a failure.
					if (result.contains("data")){
						new JSONObject(result) ;
						
						//这里返回的东西已经不重要了 
						
						Message msg = Message.obtain() ;
						msg.what = UPLOAD_SUCCESS ;
						msg.arg1 = solot ;
						handler.sendMessage(msg);
						
					}else {
						Message msg = Message.obtain() ;
						msg.what = UPLOAD_FAIL ;
						msg.arg1 = solot ;
						msg.obj = fileName ;
						handler .sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = Message.obtain() ;
					msg.what = UPLOAD_FAIL ;
					msg.arg1 = solot ;
					msg.obj = fileName ;
					handler .sendMessage(msg);
				}
		}
	}

    @Override
    protected void onPause() {
     // Analytics session calls, paired with the matching lifecycle callbacks.
     MobclickAgent.onPause(this);
     super.onPause();
    }
    @Override
    protected void onResume() {
     MobclickAgent.onResume(this);
     super.onResume();
    }
	@Override
	public void onBackPressed() {
		// The back key takes the same path as the title bar's back button.
		exitWay() ;
	}
	/**
	 * Finishes at once when all four text fields are empty; otherwise it hands over to
	 * Util.makeSureToExit so typed text is not dropped silently.
	 */
	final void exitWay() {
		String hy = self_assessment.getText().toString() ;
		String x_like = ilike.getText().toString() ;
		String x_dislike = dislike.getText().toString() ;
		String ta = ta_indream.getText().toString() ;
		
		if (TextUtils.isEmpty(hy) &&TextUtils.isEmpty(x_like) && TextUtils.isEmpty(x_dislike) && TextUtils.isEmpty(ta)){
			finish() ;
		}else {
			Util.makeSureToExit(ImproveInfoActivity.this);
		}
	}

	/**
	 * Asks any app offering image content for a picture; the answer returns as REQUEST_FROM_FILE
	 * with a content Uri in the result intent.
	 */
	final void getPhotoformExitedFile() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_FROM_FILE);
	}

	/**
	 * Does nothing for a null bitmap, for example after a failed decode. Otherwise it shows the
	 * photo in slot current_flag with its spinner, starts the upload, reveals the next slot and
	 * scrolls the strip to its end.
	 */
	private void updloadAndChangeListener( final Bitmap photofromCamera , String path ) {
		
		if (photofromCamera !=null){
			states[current_flag].setVisibility(View.GONE);
			pbs[current_flag].setVisibility(View.VISIBLE);
			imgs[current_flag].setImageBitmap(photofromCamera);
			
			String fileName ="" ;
			// A non-null path without a dot becomes a fixed name: "" gives "currentUserPhoto.png",
			// while "/x/y.png" is kept as it is (and so is null).
			if (path != null && path.indexOf(".") == -1){
				fileName = "currentUserPhoto.png" ;
			}else {
				fileName = path ;
			}
			UploadThread ut = new UploadThread(photofromCamera, fileName , current_flag) ;
			Thread tr = new Thread(ut) ;
			tr.start();
			
			// A slot that is uploading or already uploaded is disabled with a no-op listener;
			// handler re-arms it only if the upload fails.
			imgs[current_flag].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//不做任何处理 ?????
				}
			});
			// Only slots 0 to 3 have a following slot; for slot 4, index 5 would be outside the
			// five-element arrays.
			if ( current_flag < 4  ){
				  imgs[current_flag+1].setVisibility(View.VISIBLE);
				  parents[current_flag+1].setVisibility(View.VISIBLE);
			}
			
			// Posted so the scroll runs after layout has measured the newly visible slot; an
			// immediate fullScroll would stop short of it.
			horizontalScroll.post(new Runnable() {
				
				@Override
				public void run() {
					horizontalScroll.fullScroll(ScrollView.FOCUS_RIGHT);
				}
			});
		}
	
	}

	/**
	 * The timestamp has one-second resolution. Because EXTRA_OUTPUT asks the camera app to write
	 * the full image to this file, onActivityResult decodes photoPath rather than reading the
	 * result intent.
	 */
	final void takePhoto() {
		photoPath =  Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
		File file = new File(photoPath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_FROM_CAMERA);
	}

	@Override
	public void addListeners() {
		
		//选择户口所在地
		hometown_value.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a fresh two-wheel popup on each tap, preselected from the current
				// hometown text.
				PopupWindow im = makeDoubleWindow(ImproveInfoActivity.this, hometown_value, provinces, cities);
				int [] loc = new int[2] ;
				llLayout.getLocationOnScreen(loc);
				im .showAtLocation(llLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			}
		});
		
		//选择身高
		height_value.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Util.showSinglePopup gets the height labels, the target view and the screen
				// size; the popup it returns is shown at the bottom of the screen.
				PopupWindow im = Util.showSinglePopup(ImproveInfoActivity.this, height_value, heights, width, height);
				int [] loc = new int[2] ;
				llLayout.getLocationOnScreen(loc);
				im.showAtLocation(llLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			}
		});
		
		//照片 部分
		for (int i = 0; i < 5; i++) {
			final int index = i ;
			imgs[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 new AlertDialog.Builder(ImproveInfoActivity.this).setTitle("请选择一种方式").setSingleChoiceItems(new String [] {"拍照" ,  "在相册中选择" }, -1, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						current_flag = index ;
						switch (  which) {
						case 0: //拍照
							takePhoto() ;
							break;
						case 1: //相册
							getPhotoformExitedFile();
							break;
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null) .show();
				}
			});
			
		}
	
		
		blood_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
					
				// Maps the checked radio id to the blood code sent to the server; any other id
				// leaves blood_str unchanged.
				switch (arg1){
					case R.id.blood_radio01 :
						blood_str = "A";
						break ;
					case R.id.blood_radio02 :
						blood_str = "B";
						break ;
					case R.id.blood_radio03 :
						blood_str = "O";
						break ;
					case R.id.blood_radio04 :
						blood_str = "AB";
						break ;
				}
			}
		});
	}

	/**
	 * Pairs each text field with eight ToggleButtons for Util.setLables: tb1 to tb8 go to
	 * self_assessment, tb9 to tb16 to ilike, tb17 to tb24 to dislike and tb25 to tb32 to
	 * ta_indream.
	 */
	@Override
	public void doProgress() {
		
		ToggleButton tb1 =(ToggleButton) findViewById(R.id.tb1) ;
		ToggleButton tb2 = (ToggleButton) findViewById(R.id.tb2);
		ToggleButton tb3 = (ToggleButton) findViewById(R.id.tb3);
		ToggleButton tb4 = (ToggleButton) findViewById(R.id.tb4);
		ToggleButton tb5 = (ToggleButton) findViewById(R.id.tb5);
		ToggleButton tb6 = (ToggleButton) findViewById(R.id.tb6);
		ToggleButton tb7 = (ToggleButton) findViewById(R.id.tb7);
		ToggleButton tb8  = (ToggleButton) findViewById(R.id.tb8);
		
		Util.setLables(self_assessment, new ToggleButton[] { tb1, tb2, tb3 ,  tb4, tb5 ,  tb6,  tb7 ,tb8});
		
		ToggleButton tb9 =(ToggleButton) findViewById(R.id.tb9) ;
		ToggleButton tb10 = (ToggleButton) findViewById(R.id.tb10);
		ToggleButton tb11 = (ToggleButton) findViewById(R.id.tb11);
		ToggleButton tb12 = (ToggleButton) findViewById(R.id.tb12);
		ToggleButton tb13 = (ToggleButton) findViewById(R.id.tb13);
		ToggleButton tb14 = (ToggleButton) findViewById(R.id.tb14);
		ToggleButton tb15 = (ToggleButton) findViewById(R.id.tb15);
		ToggleButton tb16 	  = (ToggleButton) findViewById(R.id.tb16);
		
		Util.setLables(ilike, new ToggleButton [] {tb9 , tb10 , tb11 , tb12 , tb13 , tb14 , tb15 , tb16}) ;
		
		ToggleButton tb17 =(ToggleButton) findViewById(R.id.tb17) ;
		ToggleButton tb18 = (ToggleButton) findViewById(R.id.tb18);
		ToggleButton tb19 = (ToggleButton) findViewById(R.id.tb19);
		ToggleButton tb20 = (ToggleButton) findViewById(R.id.tb20);
		ToggleButton tb21 = (ToggleButton) findViewById(R.id.tb21);
		ToggleButton tb22 = (ToggleButton) findViewById(R.id.tb22);
		ToggleButton tb23 = (ToggleButton) findViewById(R.id.tb23);
		ToggleButton tb24    = (ToggleButton) findViewById(R.id.tb24);
		
		Util.setLables(dislike, new ToggleButton [] {tb17 , tb18 , tb19, tb20 , tb21 , tb22 , tb23 , tb24}) ;
		
		ToggleButton tb25 =(ToggleButton) findViewById(R.id.tb25) ;
		ToggleButton tb26 = (ToggleButton) findViewById(R.id.tb26);
		ToggleButton tb27 = (ToggleButton) findViewById(R.id.tb27);
		ToggleButton tb28 = (ToggleButton) findViewById(R.id.tb28);
		ToggleButton tb29 = (ToggleButton) findViewById(R.id.tb29);
		ToggleButton tb30 = (ToggleButton) findViewById(R.id.tb30);
		ToggleButton tb31 = (ToggleButton) findViewById(R.id.tb31);
		ToggleButton tb32    = (ToggleButton) findViewById(R.id.tb32);
		
		Util.setLables(ta_indream, new ToggleButton [] {tb25 , tb26 , tb27 , tb28 , tb29 , tb30 , tb31 , tb32}) ;

	}
	/**
	 * Loads the stored id, email and password from the "userinfo" preferences, defaulting to -100
	 * and "". initComponents takes the same values from the intent instead.
	 */
	public void getUserInfo() {
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE) ;
		user_id = userinfo.getLong("userid", -100) ;
		user_email = userinfo.getString("useremail", "") ;
		user_pwd = userinfo.getString("reistss", "") ;
	}
	/**
	 * Returns the raw resource as one UTF-8 string with the line breaks removed, which is harmless
	 * for the JSON it holds. On an exception it returns whatever had been read, possibly "".
	 */
	private String readFile( ) {
		
		String str = "" ;
		InputStream input;
		try {
			input = getResources().openRawResource(R.raw.mpattern);
			InputStreamReader ir = new InputStreamReader(input, "UTF-8");
			BufferedReader br = new BufferedReader(ir);
			
			String line = "" ;
			while( ( line= br.readLine ()) !=null  ){
				str += line ;
			}
			ir.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	
	}

	/**
	 * Kept for check_to_login after a successful submit; the password is sent as
	 * Util.MD5(user_pwd).
	 */
	String user_email  ;
	String user_pwd ;
	@Override
	public void initComponents() {
		
		// Credentials arrive from the activity that starts this screen; user_id falls back to -100
		// when the extra is missing.
		user_id = getIntent().getLongExtra("user_id", -100) ;
		user_email = getIntent() .getStringExtra("user_email") ;
		user_pwd = getIntent().getStringExtra("user_pwd") ;
		
		AppManager.getAppManager().addActivity(this);
		
		self_assessment  = (EditText) findViewById(R.id.self_assessment) ;         
		ilike = (EditText) findViewById(R.id.ilike);                   
		dislike = (EditText) findViewById(R.id.dislike);                  
		ta_indream = (EditText) findViewById(R.id.ta_indream);              
		llLayout = (LinearLayout) findViewById(R.id.lllayout);                    
		
		
		
		MyCustomButtonTitleWidget ttBar = (MyCustomButtonTitleWidget) findViewById(R.id.sign_ttbar) ;
		
		ttBar.SetTitleText(getString(R.string.title_improve_information)) ;
		ttBar.SetLeftButton(R.drawable.back_button, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitWay() ;
			}
		});
		
		Display dm = getWindowManager().getDefaultDisplay();
		width = dm.getWidth();
		// Used for popup sizing and offsets.
		height = dm .getHeight();
		
		//如果再增加两个选项 身高和户口所在地 
		height_value = (TextView) findViewById(R.id.height_value);              
		hometown_value  = (TextView) findViewById(R.id.hometown_value);         
								
		
		// Checks run in this order: at least two uploaded photos, then no empty field, then at
		// least two entries per text field. Only after all three pass does the submission go to
		// the server.
		ttBar.SetRightText("确定", new OnRightTextClickListener() {
			
			@Override
			public void onClick(View v) {
			
				String height =	height_value.getText().toString() ;
				String sblood =	blood_str ;
				String shometownvalue =	hometown_value.getText().toString() ;
				String shy = self_assessment.getText().toString() ;
				String x_like = ilike.getText().toString() ;
				String x_dislike = dislike.getText().toString() ;
				String ta = ta_indream.getText().toString() ;
				
				// The hometown text has the form "province city" as written by makeDoubleWindow;
				// "X Y" gives province "X" and city "Y". Text without a space throws on index 1,
				// the exception is caught, and city stays "".
				String [] hometownvalues = new String [2] ;
				String province = "" ;
				String city = "" ;
				try {
					hometownvalues = shometownvalue .split(" ") ;
					province = hometownvalues[0] ;
				    city = hometownvalues[1] ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (photo_count < 2){
					Toast.makeText(ImproveInfoActivity.this, "请上传2张以上照片", Toast.LENGTH_SHORT).show();
				}else {
					if(TextUtils.isEmpty(shy) || TextUtils.isEmpty(x_like) ||TextUtils.isEmpty(x_dislike)|| TextUtils.isEmpty(ta) ||TextUtils.isEmpty(height) ||TextUtils.isEmpty(sblood) ||TextUtils.isEmpty(shometownvalue ) ){
						Toast.makeText(ImproveInfoActivity.this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
					}else{
						// Two entries are detected by a full-width comma plus a length of at least
						// 3: "a，b" passes, while "ab" or "a,b" with an ASCII comma fails.
						if (x_like.contains("，") && x_like.length() >= 3&& 
								x_dislike.contains("，") && x_dislike.length() >= 3&&
								ta.contains("，") && ta.length() >= 3  
								&& shy.contains("，") && shy.length() >= 3  ){
						
					Simple_Paser paser = new Simple_Paser() ;
					Map <String , String > parms = new HashMap<String, String>() ;
					parms.put("userid", String.valueOf(user_id))  ;
					parms.put("blood", String.valueOf(sblood))  ;
					parms.put("height", String.valueOf(height))  ;
					parms.put("province", province)  ;
					parms.put("city",  city)  ;
					parms.put("eval",  String.valueOf(shy))  ;
					parms.put("love",  String.valueOf(x_like))  ;
					parms.put("hate", String.valueOf( x_dislike))  ;
					parms.put("dream",  String.valueOf(ta))  ;
					// Sent through getDataFromServer with a progress message; the callback
					// receives the parsed SimpleResult, or null when the server gave no answer.
					Request requset = new Request ("http://www.app-server.example/index.php/mobile/regist/full_user_detail" , parms , paser ) ;
					getDataFromServer(requset, new RequestCallback<SimpleResult>() {

						@Override
						public void progressDate(SimpleResult result) {
							if (result!= null){
								// Only the result "ok" continues, into login with the stored email
								// and the MD5 of the password; any other result shows the server's
								// errinfo.
								if ("ok".equals( result.getResult())){
									//提交成功
									check_to_login(user_email , Util.MD5(user_pwd));
								}else {
									Log.e("improve error", result.getErrinfo() + "-------------------------------------") ;
									Toast.makeText(ImproveInfoActivity.this, result.getErrinfo() , Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(ImproveInfoActivity.this, getString(R.string.server_no_response) , Toast.LENGTH_SHORT).show();
							}
						}
					} , "正在提交...");
						}else {//请每项至少填写两条
							Toast.makeText(ImproveInfoActivity.this, "请每项至少填写两条！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		// Matches the radio checked at 644, so a user who never touches the group still submits
		// "A".
		blood_str = "A";
		
		String data = readFile() ;
		Gson gson = new Gson() ;
		// Gson maps the JSON array to MArea objects, each giving one province name and its city
		// list.
		MArea [] areas = gson.fromJson(data, MArea[].class) ;
		
		provinces = new String [areas.length] ;
		cities = new String[ areas.length][] ;
		
		// Keeps the two arrays aligned: index i of provinces matches row i of cities.
		for (int i = 0; i < areas.length; i++) {
			provinces[i] = areas[i].getState() ;
			cities[i] = areas[i].getCities();
		}
		
		// Ids 1 to 5 map to indexes 0 to 4; every per-slot array (imgs, pbs, states, parents) must
		// keep this same order.
		imgs = new ImageView[] {(ImageView) findViewById(R.id.iv_head1)  ,
								(ImageView) findViewById(R.id.iv_head2)  ,
								(ImageView) findViewById(R.id.iv_head3)  ,
								(ImageView) findViewById(R.id.iv_head4)  ,
								(ImageView) findViewById(R.id.iv_head5) } ;
		
		pbs = new ProgressBar []{(ProgressBar) findViewById(R.id.pb_head1) ,
		 						(ProgressBar) findViewById(R.id.pb_head2) ,
		 						(ProgressBar) findViewById(R.id.pb_head3) ,
		 						(ProgressBar) findViewById(R.id.pb_head4) ,
		 						(ProgressBar) findViewById(R.id.pb_head5) };
		
		// Spinners stay hidden until a slot starts uploading.
		for (ProgressBar pb: pbs ){
			pb.setVisibility(View.GONE);
		}
		states = new ImageView [] {(ImageView) findViewById(R.id.iv_status1)  ,
								(ImageView) findViewById(R.id.iv_status2)  ,
								(ImageView) findViewById(R.id.iv_status3)  ,
								(ImageView) findViewById(R.id.iv_status4)  ,
								(ImageView) findViewById(R.id.iv_status5) } ;
		
		parents = new RelativeLayout []{(RelativeLayout) findViewById(R.id.head_parent1)   ,
											  (RelativeLayout) findViewById(R.id.head_parent2)   ,
											  (RelativeLayout) findViewById(R.id.head_parent3)   ,
											  (RelativeLayout) findViewById(R.id.head_parent4)   ,
											  (RelativeLayout) findViewById(R.id.head_parent5)  } ;
		
		heights = new String []{"150cm以下" , 
								"150-155cm" , 
								"155-160cm" , 
								"160-165cm" , 
								"165-170cm" , 
								"170-175cm" ,  
								"175-180cm" ,  
								"180-185cm" ,  
								"185-190cm" , 
								"190cm以上"}  ;
		
		blood_group = (RadioGroup) findViewById(R.id.blood_group);   
		// Checked before addListeners attaches the change listener, so blood_str is set explicitly
		// at 591 instead.
		blood_group.check(R.id.blood_radio01);
		blood_radio1 = (RadioButton) findViewById(R.id.blood_radio01);          
		blood_radio2= (RadioButton) findViewById(R.id.blood_radio02);          
		blood_radio3 = (RadioButton) findViewById(R.id.blood_radio03);          
		blood_radio4 = (RadioButton) findViewById(R.id.blood_radio04);        
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView2);
		
		improve_scroll = (ScrollView) findViewById(R.id.improve_scroll) ;
		Util.keyboardHide(improve_scroll, ImproveInfoActivity.this);
		// Only the version name is kept; check_to_login puts it into the "platform" value.
		versionname = new VersionBean(Util.getVersion(ImproveInfoActivity.this),Util.getVersionName(ImproveInfoActivity.this),0).getName();
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.improve_infomation) ;
	}

	/**
	 * Builds a popup with two linked wheels: legends on the first wheel and, on the second, the
	 * potions row of the selected legend. It opens on the pair shown in valueView, and its OK
	 * button writes "legend potion" back and closes it. The popup is as wide as the screen and
	 * half as tall.
	 */
	final PopupWindow makeDoubleWindow(Context con , final TextView valueView , final String [] legends , final String [][]  potions ){
		
		final PopupWindow window = new PopupWindow(con) ;
		
		LayoutInflater inflaterInflater = LayoutInflater.from(this) ;
		View contentView = inflaterInflater .inflate(R.layout.double_wheel_layout, null);
		window .setContentView(contentView);
		
		final WheelView legendsView = (WheelView) contentView.findViewById(R.id.legend) ;
		legendsView.setVisibleItems(0);
		ArrayWheelAdapter  legendadapter = new ArrayWheelAdapter(ImproveInfoActivity.this, legends) ;
		legendadapter.setTextSize(18);
		legendsView .setViewAdapter(legendadapter );
		
		final WheelView potionview = (WheelView) contentView.findViewById(R.id.potion);
		potionview .setVisibleItems(3);
		
		//添加监听 parent listener
		legendsView .addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling){
					updateCities(potionview, potions, newValue , 0) ;
				}
			}
		});
		
		legendsView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true ;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false ;
				updateCities(potionview, potions, legendsView.getCurrentItem(), 0 );
			}
		});
		// init start 
		int po = 0 ;
		int le = 0 ;
		try {
			//使得上一次选择的数据成为默认项
			String bottomStr = valueView.getText().toString() ;
			String leg = bottomStr .split(" ")[0] ; 
			for ( int i = 0 ; i < legends.length ; i++ ){
				if (legends[i].equals(leg)){
					le = i ; 
				}
			}
			String pot = bottomStr .split(" ")[1] ;
			// The city is looked up in the row of the legend just found, or in row 0 if none
			// matched.
			for ( int i = 0 ; i < potions[le].length ; i++ ){
				if (potions[le][i].equals(pot)){
					po = i ; 
				}
			}
		} catch (Exception e) {
		}
		// init end 
		legendsView.setCurrentItem(le);
		updateCities(potionview, potions, le , po );
		
		button_ok = (Button) contentView.findViewById(R.id.bt_ok) ;
		button_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads both wheels at click time and joins them with one space, the format split
				// again at 708 and in the confirm handler.
				valueView.setText(legends[legendsView.getCurrentItem()] + " " + potions[legendsView.getCurrentItem()][potionview.getCurrentItem()]);
				window.dismiss();
			}
		});
		
		window.setWidth(width);
		window.setHeight(height / 2);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.AnimBottom);
		
		return window ;
	}
	
	/**
	 * Gives the city wheel a new adapter for row pal and selects item po. pal must index into
	 * potions, and po into that row.
	 */
	final void updateCities(WheelView potionview, String[][] potions , int pal ,  int po) {
		ArrayWheelAdapter potionAdapter = new ArrayWheelAdapter(ImproveInfoActivity.this, potions[pal]); //for init 
		potionAdapter.setTextSize(18) ;
		potionview .setViewAdapter(potionAdapter);
		potionview.setCurrentItem(po);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or picker, leave every slot
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode ==REQUEST_FROM_CAMERA) {
				try {
					Options options = new Options();
					// Two-pass decode: the first pass reads only the dimensions, and the second
					// decodes downsampled by outWidth / 600. A 2448-pixel-wide photo gives 4.08,
					// truncated to 4; anything narrower than 600 gives 0, which becomes 1.
					options.inJustDecodeBounds = true; // 这里注意！！！
					Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options); // 此时返回bm为空
					options.inJustDecodeBounds = false;
					// 计算缩放比
					int be = (int) (options.outWidth / 600f);
					if (be <= 0)
						be = 1;
					options.inSampleSize = be;
					options.inPurgeable = true ;
					options.inInputShareable = true ;
					// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
					bitmap = BitmapFactory.decodeFile(photoPath, options);
					updloadAndChangeListener(bitmap,
							photoPath );
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode ==REQUEST_FROM_FILE) {
				// The stream is opened twice because the bounds-only pass consumes it. The second
				// stream decodes with the same width / 600 sample rule as the camera branch.
				InputStream in = null ;
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						in = cr.openInputStream(uri);
					//定义压缩之前 ,  获得bitmap 的真实宽高
						   BitmapFactory.Options opts = new BitmapFactory.Options() ;
						   opts.inJustDecodeBounds = true ;
						   BitmapFactory.decodeStream(in, null, opts) ;
						   opts.inJustDecodeBounds = false ;
						   //获取  得到要扣多少
						   float  percent  =   opts .outWidth  / 600f  ;
						   int sampleSize = (int) percent ;
						   if (sampleSize <=0 ){
							   sampleSize = 1 ;
						   }
						   opts.inSampleSize = sampleSize ;
						   in.close();
						   in = cr.openInputStream(uri);
						   Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
					 	   // photoPath here holds the last camera path, or "" if the camera was
					 	   // never used; with "" updloadAndChangeListener names the upload
					 	   // "currentUserPhoto.png".
					 	   updloadAndChangeListener(bitmap,photoPath  );	 
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ImproveInfoActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}			
			} else if (requestCode == PHOTORESOULT) {
				// Takes the bitmap carried in the "data" extra and uploads it into the current
				// slot.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
					updloadAndChangeListener(photo, photoPath);
				}
			}
		}
	}
	
	/**
	 * 登录流程
	 */
	final void check_to_login(final   String email  ,   final String pwd ){
		
		UserLoginPaser loginPaser = new UserLoginPaser() ;
		Map<String, String >parm = new HashMap<String, String>() ;
		parm .put("email", email) ;
		parm.put("md5pwd", pwd) ;
		// Reports the client as "android" followed by the app version name, then ",SDK" with the
		// OS release string and ",INT" with the API level.
		parm.put("platform", "android" + versionname + ",SDK" + android.os.Build.VERSION.RELEASE + ",INT" +android.os.Build.VERSION.SDK_INT);
		Request request = new Request ("https://www.app-server.example/index.php/mobile/data/login" ,  parm, loginPaser) ;
		getDataFromServer(request, new RequestCallback<LoginResult>() {
			
			@Override
			public void progressDate(final LoginResult loginResult) {
				
				if (loginResult == null ){
					Toast.makeText(ImproveInfoActivity.this, getResources().getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
				}else if ( loginResult .getErrtype() != 0){
					 Log.e("login error", loginResult.getErrinfo() + "-------------------------------------") ;
					Toast.makeText(ImproveInfoActivity.this, loginResult.getErrinfo() , Toast.LENGTH_SHORT).show();
				}else {
					 
					// The alias is generated once and sent to the server, then stored as
					// "userpushid", so the server and the preferences hold the same value.
					final String sessionId = getSessionId(loginResult.getUserinfo().getUserid());
					Simple_Paser sp = new Simple_Paser() ;
					Map<String, String >  parms = new HashMap<String, String>() ;
					parms.put("userid", String.valueOf( loginResult.getUserinfo().getUserid())) ;
					parms.put("type", "1") ;
					parms.put("alias", sessionId) ;
					Request requset = new Request ("http://www.app-server.example/index.php/mobile/data/phone_insertpush" , parms , sp ) ;
					getDataFromServer(requset, new RequestCallback<SimpleResult>() {
						
						@Override
						public void progressDate(SimpleResult result) {
							if (result!= null){
								if ("ok".equals( result.getResult())){
									SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE) ;
									Editor edit = sp.edit() ;
									
									edit .putLong("userid", loginResult .getUserinfo().getUserid());
									edit.putString( "userkey", loginResult.getUserinfo() .getKey()) ;
									edit .putString("useremail", email) ;
									edit.putString("userpushid", sessionId);
									edit.putBoolean("changed", true) ;
									edit.putBoolean("refreshfriend", true) ;
									
									// commit writes synchronously, so the new id, key and flags
									// are stored before the following calls run.
									edit.commit();
									ChatConnectionManager.getInstance().reconnect();
									
									//如果XMPP_account 为空 ,  则主动登陆一下
									StringBuffer sb = new StringBuffer() ;
			    					sb.append(String.valueOf( loginResult.getUserinfo() .getUserid()) ) ;
			    					sb.append("@vps.app-server.example") ;
			    					SharedPreferences xmpp_sp = getSharedPreferences("xmpp_account", MODE_PRIVATE) ;
			    					String xmpp_account = xmpp_sp.getString("account", null) ;
			    					if (TextUtils.isEmpty(xmpp_account)){
			    						final String account = sb.toString();
			    			            final String password = pwd;
			    			            if (account != null && password != null) {
			    			            	login(account, password) ;
			    			            }
			    			            
			    					}
									// The main screen is started before push setup runs, and
									// finish() at the end removes this screen from the back stack.
									Intent intent = new Intent(ImproveInfoActivity.this, MainTabActivity.class);
								    startActivity(intent);
								    
								    //初始化推送消息
								    JPushInterface.setDebugMode(false); 	
								    JPushInterface.init(getApplicationContext());

								    // Tags the push registration with the user id alone.
								    Set<String> tag  = new LinkedHashSet<String>() ;
								    tag.add(String.valueOf( loginResult .getUserinfo().getUserid()));
								    JPushInterface .setAliasAndTags(getApplicationContext(), null, tag) ;
								    JPushInterface .resumePush(getApplicationContext());
									
									finish() ;
								}
							}
						}
					} , "longin...");
					
				}
			}
		}, "正在登录...");
	}
	
	/**
	 * Builds userid + "-session-" + timestamp + 8 random characters; user 42 gives "42-session-"
	 * followed by 14 digits and the random part. "hh" is the 12-hour clock, so morning and evening
	 * times format alike, and the random suffix is what keeps the aliases apart.
	 */
	final String getSessionId (long userid) {
		StringBuffer sb = new StringBuffer() ;
		sb .append(String.valueOf( userid)).append("-session-");
		sb.append(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));
		sb .append(StringUtils.randomString(8)) ;
		return sb.toString() ;
	}
	
	/**
	 * Adds an account of the first registered account type. A NetworkException shows a toast and
	 * leaves id1 null, so nothing is saved; otherwise the returned id is stored.
	 */
	final void login(String account , String password) {
		AccountType at = AccountManager.getInstance().getAccountTypes().get(0);
		String id1 = null;
		try {
			id1 = AccountManager.getInstance().addAccount(account, password, at, true, true, false);
		} catch (NetworkException e) {
			e.printStackTrace();
			Toast.makeText(ImproveInfoActivity.this, "聊天登录失败", Toast.LENGTH_SHORT).show();
		}
		
		if (id1 != null) {
			saveAccount(id1);
		}
	}
	
    /**
     * check_to_login reads this stored id and skips the chat login on later sign-ins when it is
     * present.
     */
    private void saveAccount(String id) {
        SharedPreferences sharedPreferences = getSharedPreferences("xmpp_account", MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        editor.putString("account", id);

        editor.commit();
    }
}
