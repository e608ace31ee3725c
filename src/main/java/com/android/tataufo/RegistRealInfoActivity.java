/*
 * Collects a newly registered user's real profile (photo, names, gender, birthday, school, major,
 * enrollment year, degree and discipline) and posts it to the registration endpoint.
 * loadContentView reads the user id, email and password from the launching intent, parses the
 * bundled schools JSON into parallel province and university arrays, binds the views and builds
 * the year list. addListeners wires the pickers, which write their choices into text views or into
 * the is_aboy, degree_no and catogory_no fields. Choosing a photo runs camera or file pick, then a
 * crop, then a background UploadThread whose outcome reaches the handler and sets
 * has_upload_photo. submit validates the fields, refusing until that flag is true, and on an "ok"
 * reply opens the success screen and finishes.
 */
package com.android.tataufo;

import com.android.telvara.ReRegisterActivity;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.Register1_Result;
import com.android.tataufo.model.Request;
import com.android.telvara.model.Schools;
import com.android.tataufo.parser.Register1_Paser;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.OnWheelChangedListener;
import com.android.telvara.widget.OnWheelScrollListener;
import com.android.telvara.widget.WheelView;
import com.android.tataufo.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class RegistRealInfoActivity extends BaseActivity
{

	/**
	 * -100 is the "no id" sentinel; loadContentView and getUserInfo both fall back to the same
	 * value when their source has no id.
	 */
	Long user_id = -100L;
	String user_email;
	String user_pwd;

	/**
	 * Gate checked first in submit; only the handler changes it, true on SEND_SUCCESS and false on
	 * SEND_FAIL.
	 */
	Boolean has_upload_photo = false;

	private MyCustomButtonTitleWidget regist_realinfo_title;

	private ImageView regist_photo;
	private EditText regist_real_name;
	private EditText regist_nick_name;
	private RadioGroup sex_radio_group;
	private RadioButton man_radio;
	private RadioButton women_radio;
	TextView regist_birthday;
	TextView regist_school;
	private EditText regist_major;
	TextView regist_schooltime;

	private RadioGroup degree;
	private RadioButton low1_rand;
	private RadioButton middle1_rand;
	private RadioButton high1_rand;

	private RadioGroup catogory;
	private RadioButton low2_rand;
	private RadioButton middle2_rand;
	private RadioButton high2_rand;

	private Button button_ok;

	/**
	 * Message codes UploadThread sends to handler to report the upload outcome back on the main
	 * thread.
	 */
	private final static int SEND_SUCCESS = 1;
	private final static int SEND_FAIL = 2;

	/**
	 * Defaults match the radio buttons checked in loadContentView: man, and the first option of
	 * the degree and discipline groups. degree_no and catogory_no stay in 0..2 and are mapped to
	 * labels by the switches in submit.
	 */
	Boolean is_aboy = true;
	int degree_no = 0;
	int catogory_no = 0;

	
	LinearLayout test_pop_layout;
	/**
	 * Created together with the activity, so it is bound to the main thread's looper and
	 * handleMessage runs there, letting the worker thread's result update has_upload_photo on the
	 * UI thread.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SEND_SUCCESS:
				has_upload_photo = true;
				break;
			case SEND_FAIL:
				has_upload_photo = false;
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Screen size in pixels, read in loadContentView and used to size and offset the school and
	 * year popups.
	 */
	int width;
	int height;

	@Override
	public void loadContentView()
	{
		setContentView(R.layout.register_2);
		// Same -100 default as the field, so a missing extra keeps the sentinel.
		user_id = this.getIntent().getLongExtra("user_id", -100);
		user_email = this.getIntent().getStringExtra("user_email");
		user_pwd = this.getIntent().getStringExtra("user_pwd");

		// 页面title
		regist_realinfo_title = (MyCustomButtonTitleWidget) this.findViewById(R.id.regist_realinfo_title);
		regist_realinfo_title.SetTitleText("基本信息");
		regist_realinfo_title.SetLeftButton(R.drawable.back_icon, new MyCustomButtonTitleWidget.OnLeftButtonClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		regist_realinfo_title.SetRightText("确定", new MyCustomButtonTitleWidget.OnRightTextClickListener()
		{

			@Override
			public void onClick(View v)
			{
				submit();
			}
		});

		// 读取出schools的json数据
		String schools_json = readFile();
		Gson gson = new Gson();
		Schools[] schools = gson.fromJson(schools_json, Schools[].class);

		// Each Schools entry gives one index i that is shared by province[i] and univs[i], which
		// keeps the two wheels in makePopupWindow aligned.
		province = new String[schools.length];
		for (int i = 0; i < province.length; i++)
		{
			province[i] = schools[i].getProvince();
		}

		// Jagged array: univs[i] holds the university names of province i, so if the third entry
		// lists 5 universities, univs[2] has length 5 and the second wheel shows those 5 when that
		// province is selected.
		univs = new String[schools.length][];

		for (int i = 0; i < univs.length; i++)
		{

			String[] univ_arr = new String[schools[i].getUniversity().length];
			for (int j = 0; j < schools[i].getUniversity().length; j++)
			{
				univ_arr[j] = schools[i].getUniversity()[j].getName();
			}

			univs[i] = univ_arr;
		}

		regist_photo = (ImageView) this.findViewById(R.id.regist_photo);
		regist_real_name = (EditText) this.findViewById(R.id.regist_real_name);
		regist_nick_name = (EditText) this.findViewById(R.id.regist_nick_name);
		sex_radio_group = (RadioGroup) this.findViewById(R.id.sex_radio_group);
		// Checking the defaults here makes the visible selection agree with is_aboy, degree_no and
		// catogory_no before the user touches anything.
		sex_radio_group.check(R.id.man_radio);
		man_radio = (RadioButton) this.findViewById(R.id.man_radio);
		women_radio = (RadioButton) this.findViewById(R.id.women_radio);
		regist_birthday = (TextView) this.findViewById(R.id.regist_birthday);
		regist_school = (TextView) this.findViewById(R.id.regist_school);
		regist_major = (EditText) this.findViewById(R.id.regist_major);
		regist_schooltime = (TextView) this.findViewById(R.id.regist_schooltime);

		degree = (RadioGroup) this.findViewById(R.id.regist_degree);
		degree.check(R.id.low1_rand);
		low1_rand = (RadioButton) this.findViewById(R.id.low1_rand);
		middle1_rand = (RadioButton) this.findViewById(R.id.middle1_rand);
		high1_rand = (RadioButton) this.findViewById(R.id.high1_rand);

		catogory = (RadioGroup) this.findViewById(R.id.regist_catogory);
		catogory.check(R.id.low2_rand);
		low2_rand = (RadioButton) this.findViewById(R.id.low2_rand);
		middle2_rand = (RadioButton) this.findViewById(R.id.middle2_rand);
		high2_rand = (RadioButton) this.findViewById(R.id.high2_rand);

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// These Display getters are deprecated, which the class-level SuppressWarnings covers.
		width = display.getWidth();
		height = display.getHeight();

		test_pop_layout = (LinearLayout) this.findViewById(R.id.test_pop_layout);

		// Seven enrollment years counting back from the current one: with current year Y the
		// entries are Y, Y-1, ..., Y-6, newest first.
		years = new String[7];
		Calendar date = Calendar.getInstance();
		int year = date.get(Calendar.YEAR);
		for (int i = 0; i < years.length; i++)
		{
			years[i] = (year - i) + "";
		}

		onDateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
			{
				// DatePicker months are zero-based, hence the +1; the year-month-day text is what
				// the birthday click handler later splits on "-" to reopen the picker at that
				// date.
				regist_birthday.setText(year + "-" + Util.numFormat(monthOfYear + 1) + "-" + Util.numFormat(dayOfMonth));
			}
		};

	}

	@Override
	public void initComponents()
	{
	}

	/**
	 * Request codes that onActivityResult uses to tell the camera, file-pick and crop results
	 * apart.
	 */
	private static final int PHOTORESOULT = 301;
	private static final int REQUEST_FROM_CAMERA = 41;
	private static final int REQUEST_FROM_FILE = 42;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of any request are ignored.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_FROM_CAMERA)
			{
				// Because EXTRA_OUTPUT was set, the camera returns no data; the picture is read
				// from photoPath, which getPhotofromCamera must have set before launching.
				Uri uri = Uri.fromFile(new File(photoPath));
				startPhotoZoom(uri);
			}
			else if (requestCode == REQUEST_FROM_FILE)
			{
				if (data != null)
				{
					// Resolves the returned content Uri to a file path where possible; otherwise
					// the original Uri is handed to the crop activity.
					String path = FileUtils.getPath(this, data.getData());
					Uri uri = path != null ? Uri.fromFile(new File(path)) : data.getData();
					startPhotoZoom(uri);
				}
			}
			else if (requestCode == PHOTORESOULT)
			{
				if (data != null)
				{
					try
					{
						Bundle extras = data.getExtras();
						if (extras != null)
						{
							// With return-data true the crop activity delivers the cropped bitmap
							// inline under the "data" extra.
							Bitmap photo = extras.getParcelable("data");
							if (photo == null)
							{
								Toast.makeText(this, "获取照片失败，请重试~", Toast.LENGTH_SHORT).show();
								return;
							}
							regist_photo.setImageBitmap(photo);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							// The upload runs off the main thread; has_upload_photo keeps its
							// previous value until the handler receives the outcome.
							new Thread(new UploadThread(photo, "currentUserPhoto.png")).start();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks the crop activity for a square 1:1 crop scaled to 320x320 and returned inline, with the
	 * result arriving as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	final void getPhotofromCamera()
	{
		// Timestamped file under a telvara folder on external storage; kept in a field so
		// onActivityResult can find the picture after the camera returns.
		photoPath = Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ ".png";
		File file = new File(photoPath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, REQUEST_FROM_CAMERA);
	}

	final void getPhotoformExitedFile()
	{
		// Below KitKat the generic content picker is used, from KitKat on the document picker;
		// both report back under REQUEST_FROM_FILE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_FROM_FILE);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_FROM_FILE);
		}

	}

	@Override
	public void addListeners()
	{
		regist_photo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Item index 0 is the camera and 1 the file picker, matching the switch cases; -1
				// starts with nothing selected, and the dialog closes after either choice.
				new AlertDialog.Builder(RegistRealInfoActivity.this).setTitle("请选择一种方式").setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case 0:
							getPhotofromCamera();
							break;
						case 1:
							getPhotoformExitedFile();
							break;
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		sex_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.man_radio:
					is_aboy = true;
					break;
				case R.id.women_radio:
					is_aboy = false;
					break;
				}
			}
		});

		degree.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.low1_rand:
					degree_no = 0;
					break;
				case R.id.middle1_rand:
					degree_no = 1;
					break;
				case R.id.high1_rand:
					degree_no = 2;
					break;
				}
			}
		});

		catogory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.low2_rand:
					catogory_no = 0;
					break;
				case R.id.middle2_rand:
					catogory_no = 1;
					break;
				case R.id.high2_rand:
					catogory_no = 2;
					break;
				}
			}
		});

		regist_birthday.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// Seeds the picker from the current birthday text; empty or malformed text makes
				// parsing throw, which is swallowed and leaves the zeros in place.
				String now_day = regist_birthday.getText().toString();
				int date_year = 0;
				int date_month = 0;
				int date_day = 0;

				try
				{
					date_year = Integer.parseInt(now_day.split("-")[0]);
					date_month = Integer.parseInt(now_day.split("-")[1]);
					date_day = Integer.parseInt(now_day.split("-")[2]);
				}
				catch (Exception e)
				{
				}

				// 未选过日期时使用默认日期
				if (date_year == 1900 || date_year == 0)
				{
					// Zero, or year 1900, falls back to a fixed default date.
					date_year = 1990;
					date_month = 2;
					date_day = 1;
				}

				// DatePickerDialog expects a zero-based month: "1995-07-15" becomes 1995, 6, 15,
				// and the default becomes 1990, 1, 1, the first of February.
				if (date_month != 0)
				{
					date_month = date_month - 1;
				}

				// Stored in the field because showDialog obtains the dialog through
				// onCreateDialog, which returns datePickerDialog for this id.
				datePickerDialog = new DatePickerDialog(new ContextThemeWrapper(RegistRealInfoActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
						onDateSetListener, date_year, date_month, date_day);
				showDialog(DATE_PICKER_ID);
			}
		});

		regist_school.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Util.keyboardHide(v, RegistRealInfoActivity.this);
				PopupWindow window = makePopupWindow(RegistRealInfoActivity.this);

				int[] location = new int[2];
				test_pop_layout.getLocationOnScreen(location);
				// Anchors the popup at the bottom centre of the window holding test_pop_layout,
				// shifted by minus the screen height.
				window.showAtLocation(test_pop_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			}
		});

		regist_schooltime.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Util.keyboardHide(v, RegistRealInfoActivity.this);
				// Built by Util from the years array, the target text view and the screen size,
				// then shown with the same placement as the school popup.
				PopupWindow window = Util.showSinglePopup(RegistRealInfoActivity.this, regist_schooltime, years, width, height);

				int[] location = new int[2];
				test_pop_layout.getLocationOnScreen(location);
				window.showAtLocation(test_pop_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			}
		});

	}

	DatePickerDialog.OnDateSetListener onDateSetListener;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	final private int DATE_PICKER_ID = 1;

	DatePickerDialog datePickerDialog;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than DATE_PICKER_ID yields null.
		Dialog dialog = null;
		switch (id)
		{
		case DATE_PICKER_ID:
			dialog = datePickerDialog;
			break;
		}
		return dialog;
	}

	@Override
	public void doProgress()
	{

	}

	/**
	 * Reads id, email and password from the private "userinfo" preferences instead of the intent,
	 * with -100 and empty strings as defaults.
	 */
	public void getUserInfo()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user_id = sharedPreferences.getLong("userid", -100);
		user_email = sharedPreferences.getString("useremail", "");
		user_pwd = sharedPreferences.getString("reistss", "");
	}

	@Override
	protected void onPause()
	{
		// Analytics pause and resume calls are paired with the lifecycle so session time is
		// tracked while this screen is visible.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Posts the cropped bitmap as the multipart field "userfile" along with userid, slot 0 and
	 * flag 0, and reports success or failure to handler.
	 */
	class UploadThread implements Runnable
	{
		private String fileName;
		private Bitmap bitmap;

		public UploadThread(Bitmap bitmap, String fileName)
		{
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		@Override
		public void run()
		{
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userid", String.valueOf(user_id));
			paramMap.put("slot", String.valueOf(0));
			paramMap.put("flag", String.valueOf(0));

			// Encodes at quality 100; these bytes, not a file on disk, are what gets uploaded.
			byte[] bs = IOUtil.getBytesFromBitmap(bitmap, 100);
			StringBuilder sb = new StringBuilder();
			// The uploaded file name is the storage directory, a telvara folder and a timestamp;
			// every branch below appends ".png", so the name always ends that way whatever
			// fileName holds.
			sb.append(Environment.getExternalStorageDirectory());
			sb.append(File.separator + "telvara" + File.separator);
			sb.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

			try
			{
				if (fileName.indexOf(".") != -1)
				{
					fileName.split("\\.");
					sb.append(".png");
				}
				else
				{
					sb.append(".png");
				}
			}
			catch (Exception e)
			{
				sb.append(".png");
			}

			// Blocking network call, which is why the whole upload runs on this worker thread.
			String result = HttpUtils.postWithFile("http://img.campus.example/photo/upload/", paramMap, new HttpUtils.FormFile(sb.toString(), bs, "userfile", "application/octet-stream"));

			try
			{
				// A reply that is not JSON, or that lacks a "data" object, throws here and is
				// turned into SEND_FAIL by the catch below.
				JSONObject jsonobj = new JSONObject(result);
				JSONObject data = jsonobj.getJSONObject("data");
				if (data != null)
				{
					Message msg = Message.obtain();
					msg.what = SEND_SUCCESS;
					handler.sendMessage(msg);
				}

			}
			catch (Exception e)
			{
				Message msg = Message.obtain();
				msg.what = SEND_FAIL;
				msg.obj = fileName;
				handler.sendMessage(msg);
			}
		}
	}

	// 全局的属性变量
	final static String items[] =
	{ "拍照", "在相册中选择" };
	/**
	 * Set by getPhotofromCamera and read when the camera result returns.
	 */
	private String photoPath = "";
	private String[] province;
	String[][] univs;
	String[] years;
	/**
	 * True while the province wheel is being dragged or flung, so per-step changes do not rebuild
	 * the university wheel.
	 */
	boolean scrolling = false;

	/**
	 * 确定提交
	 */
	final void submit()
	{

		// Every field is read first; the checks below then run in a fixed order, and the first
		// failure shows one toast and returns, so the user sees one problem at a time.
		String real_name = regist_real_name.getText().toString();
		String nick_name = regist_nick_name.getText().toString();
		String birthday = regist_birthday.getText().toString();
		String sex = "";
		// Gender is sent as "1" for male and "0" for female.
		if (is_aboy)
		{
			sex = "1";
		}
		else
		{
			sex = "0";
		}
		String degress = "";
		// Degree index maps to the labels bachelor, master and doctorate; the discipline index
		// below maps to liberal arts, science and engineering.
		switch (degree_no)
		{
		case 0:
			degress = "本科";
			break;
		case 1:
			degress = "硕士";
			break;
		case 2:
			degress = "博士";
			break;
		}
		String zhuanye = "";
		switch (catogory_no)
		{
		case 0:
			zhuanye = "文科";
			break;
		case 1:
			zhuanye = "理科";
			break;
		case 2:
			zhuanye = "工科";
			break;
		}
		String school = regist_school.getText().toString();
		String major = regist_major.getText().toString();
		String rue_time = regist_schooltime.getText().toString();

		if (!has_upload_photo)
		{
			Toast.makeText(this, "请上传一张真实照片作为头像~", Toast.LENGTH_SHORT).show();
			return;
		}

		// Trimmed minimum lengths are 2 for real name, school and major and 1 for nickname, while
		// birthday and enrollment year only need to be non-blank; " A " trims to "A" and fails as
		// a real name but passes as a nickname.
		if (real_name == null || "".equals(real_name.trim()) || real_name.trim().length() < 2)
		{
			Toast.makeText(this, "请输入真实姓名~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (nick_name == null || "".equals(nick_name.trim()) || nick_name.trim().length() < 1)
		{
			Toast.makeText(this, "请输入昵称~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (birthday == null || "".equals(birthday.trim()))// 所选日期为空
		{
			Toast.makeText(this, "请选择出生日期~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (school == null || "".equals(school.trim()) || school.trim().length() < 2)
		{
			Toast.makeText(this, "请选学校~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (major == null || "".equals(major.trim()) || major.trim().length() < 2)
		{
			Toast.makeText(this, "请输入专业信息~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (rue_time == null || "".equals(rue_time.trim()))
		{
			Toast.makeText(this, "请选择入学时间~", Toast.LENGTH_SHORT).show();
			return;
		}

		// The request pairs the form fields with Register1_Paser, and getDataFromServer delivers
		// the parsed result to progressDate while showing the progress text.
		Register1_Paser paser = new Register1_Paser();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userid", String.valueOf(user_id));
		paramMap.put("realname", real_name);
		paramMap.put("nickname", nick_name);
		paramMap.put("gender", sex);
		paramMap.put("birthday", birthday);
		paramMap.put("univ", school);
		paramMap.put("department", major);
		paramMap.put("yoe", rue_time);
		paramMap.put("degree", degress);
		paramMap.put("discipline", zhuanye);

		Request<Register1_Result> request = new Request<Register1_Result>("http://www.campus.example/index.php/mobile/regist/reg_baseinfo", paramMap, paser);

		getDataFromServer(request, new RequestCallback<Register1_Result>()
		{
			@Override
			public void progressDate(Register1_Result result)
			{
				// A null result is treated as a network failure and shows the generic HTTP failure
				// tip.
				if (result == null)
				{
					Toast.makeText(RegistRealInfoActivity.this, getResources().getString(R.string.httpfailtip), Toast.LENGTH_SHORT).show();
					return;
				}
				else if ("ok".equalsIgnoreCase(result.getResult()))
				{
					// Success forwards id, email and password and finishes this screen so Back
					// does not return to the filled form.
					Intent intent = new Intent(RegistRealInfoActivity.this, RegistSuccessActivity.class);
					intent.putExtra("user_id", user_id);
					intent.putExtra("user_email", user_email);
					intent.putExtra("user_pwd", user_pwd);
					RegistRealInfoActivity.this.startActivity(intent);
					RegistRealInfoActivity.this.finish();
				}
				else if ("err".equalsIgnoreCase(result.getResult()))
				{
					Toast.makeText(RegistRealInfoActivity.this, result.getErrinfo(), Toast.LENGTH_SHORT).show();
					// Errtype -3, besides the error toast, opens ReRegisterActivity while this
					// screen stays open.
					if(result.getErrtype() == -3)
					{
						Intent intent = new Intent(RegistRealInfoActivity.this, ReRegisterActivity.class);
						RegistRealInfoActivity.this.startActivity(intent);
					}
				}
			}
		}, "正在提交..");

	}

	/**
	 * 更新城市wheelView
	 */
	final void updateCities(WheelView c, String[][] ud, int n)
	{
		// Replaces the second wheel's adapter with province n's universities and resets its
		// selection to 0 so it always points at a valid row of the new list.
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(this, ud[n]);
		adapter1.setTextSize(18);
		c.setViewAdapter(adapter1);
		c.setCurrentItem(0);
	}

	final PopupWindow makePopupWindow(Context context)
	{

		final PopupWindow window = new PopupWindow(context);
		// 得到布局层对象
		LayoutInflater inflater = LayoutInflater.from(RegistRealInfoActivity.this);
		View layout = inflater.inflate(R.layout.pkeditor_picker, null);
		window.setContentView(layout);
		final String[][] university_ary = univs;
		final WheelView provinceWheel = (WheelView) layout.findViewById(R.id.province);
		provinceWheel.setVisibleItems(0);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, province);
		adapter.setTextSize(18);
		provinceWheel.setViewAdapter(adapter);

		final WheelView cityWheel = (WheelView) layout.findViewById(R.id.city); // 二级学校wv
		cityWheel.setVisibleItems(3);
		// Initial university list for province 0, matching the province wheel's starting position
		// set below.
		updateCities(cityWheel, university_ary, 0);

		provinceWheel.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// During a scroll this is skipped; onScrollingFinished then rebuilds once for the
				// final index, so a fling from 0 to 5 rebuilds the list once rather than for each
				// step.
				if (!scrolling)
				{
					updateCities(cityWheel, university_ary, newValue);
				}
			}
		});

		provinceWheel.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				scrolling = false;// 滑动结束
				int selectedIndex = provinceWheel.getCurrentItem();
				updateCities(cityWheel, university_ary, selectedIndex);
			}
		});

		provinceWheel.setCurrentItem(0);

		button_ok = (Button) layout.findViewById(R.id.pkeditor_button_ok);
		button_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Both wheel positions index into univs, so the chosen name comes from the row the
				// university wheel was last built for.
				int province_index = provinceWheel.getCurrentItem();
				int city_index = cityWheel.getCurrentItem();
				regist_school.setText(univs[province_index][city_index]);
				window.dismiss();
			}
		});

		// The popup spans the full screen width and half its height; focusable and
		// outside-touchable let it take input and respond to touches beyond its bounds.
		window.setWidth(width);
		window.setHeight(height / 2);

		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.AnimBottomPopup);
		return window;
	}

	/**
	 * 读取学校json文件
	 */
	private String readFile()
	{
		// Joins the raw schools resource line by line without separators, which leaves the JSON
		// intact; if reading throws, whatever was read so far (possibly "") is returned.
		String result = "";
		try
		{
			InputStream is = getResources().openRawResource(R.raw.schools);
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(reader);
			String line = "";
			while ((line = br.readLine()) != null)
			{
				result = result + line;
			}
			reader.close();
		}
		catch (Exception e)
		{
			System.out.println("读取文件内容操作出错");
			e.printStackTrace();
		}

		return result;
	}

}
