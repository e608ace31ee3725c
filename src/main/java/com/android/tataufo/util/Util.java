package com.android.tataufo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.tataufo.widget.adapters.ArrayWheelAdapter;
import com.android.telvara.widget.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Color;

/**
 * 常用工具
 */
public class Util {
	public static final String INTENT_BEFORE_EDIT = "intent_before_edit";
	public static final String INTENT_AFTER_EDIT = "intent_after_edit";
	public static final long LOADING_TIME = 1000;
	public static float screenDense = 1.0f;
	/** 图片服务器: the base address that photo uploads and deletions go to. */
	public static final String IMG_202 = "http://img.sample-site.example/";

	/**
	 * Reads the photos field of a profile: base64 of a JSON array of photo names (or of names
	 * separated by commas).
	 */
	public static final PhotoListDecoder base64decoder = new PhotoListDecoder();

	public static class PhotoListDecoder {
		public List<String> decodeBuffer(String encoded) throws IOException {
			List<String> names = new ArrayList<String>();
			if (encoded == null || encoded.trim().length() == 0)
				return names;
			String text;
			try {
				text = new String(android.util.Base64.decode(encoded.trim(), android.util.Base64.DEFAULT), "UTF-8").trim();
			} catch (IllegalArgumentException e) {
				throw new IOException("not base64", e);
			}
			if (text.startsWith("[")) {
				try {
					org.json.JSONArray array = new org.json.JSONArray(text);
					for (int i = 0; i < array.length(); i++)
						names.add(array.getString(i));
				} catch (org.json.JSONException e) {
					throw new IOException(e);
				}
			} else {
				for (String name : text.split(",")) {
					if (name.trim().length() > 0)
						names.add(name.trim());
				}
			}
			return names;
		}
	}

	/** Sends the request (a form post) at once, on this thread, and gives back the parsed answer. */
	public static <T> T process(com.android.tataufo.model.Request<T> request) {
		return com.android.tataufo.util.RequestUtil.request(request);
	}
	/** 统计事件id的前缀: 公告, 周缘分, 今日缘分 */
	public static final String[] IDs = { "fate_notice_", "fate_week_", "fate_today_" };

	public static String MD5(String s) {
		if (s == null) {
			return null;
		}
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMd5(byte[] bytes) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static int getVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 加载中对话框
	 */
	public static Dialog createLoadingDialog(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.setCancelable(true);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 退出编辑前确认
	 */
	public static void makeSureToExit(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("确定放弃编辑吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 两位数字, 如 3 -> "03"
	 */
	public static String numFormat(int num) {
		return num < 10 ? "0" + num : String.valueOf(num);
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void keyboardHide(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isPhoneNumber(String number) {
		return number != null && number.matches("^1\\d{10}$");
	}

	public static boolean isEmailAddress(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static byte[] getBytesFromFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 取出html里所有img的src
	 */
	public static List<String> getImgSrc(String html) {
		List<String> list = new ArrayList<String>();
		if (html == null) {
			return list;
		}
		Matcher m = Pattern.compile("<img[^>]*?src=[\"']?([^\"'>\\s]+)", Pattern.CASE_INSENSITIVE).matcher(html);
		while (m.find()) {
			list.add(m.group(1));
		}
		return list;
	}

	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 邮箱格式 (不区分大小写)
	 */
	public static boolean isEmailAddress3(String email) {
		return email != null && isEmailAddress(email.trim().toLowerCase());
	}

	/**
	 * 居中裁成边长为size的正方形
	 */
	public static Bitmap getThumbnail(Bitmap bitmap, int size) {
		if (bitmap == null || size <= 0) {
			return bitmap;
		}
		int side = Math.min(size, Math.min(bitmap.getWidth(), bitmap.getHeight()));
		int x = (bitmap.getWidth() - side) / 2;
		int y = (bitmap.getHeight() - side) / 2;
		return Bitmap.createBitmap(bitmap, x, y, side, side);
	}

	/**
	 * 标签按钮: checking a button adds its text to the edit box (separated by "，"), unchecking
	 * removes it; buttons whose label the box already holds start checked.
	 */
	public static void setLables(final EditText editText, ToggleButton[] buttons) {
		for (final ToggleButton button : buttons) {
			if (button == null) {
				continue;
			}
			final String label = String.valueOf(button.getTextOn() != null ? button.getTextOn() : button.getText());
			button.setChecked(editText.getText().toString().contains(label));
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String text = editText.getText().toString();
					if (isChecked && !text.contains(label)) {
						text = text.trim().length() == 0 ? label : text.trim() + "，" + label;
					} else if (!isChecked) {
						text = text.replace(label, "").replaceAll("，+", "，").replaceAll("^，|，$", "").trim();
					}
					editText.setText(text);
					editText.setSelection(text.length());
				}
			});
		}
	}

	/**
	 * 单列滚轮弹窗: picks one of values; "确定" writes it into the text view. The caller shows it.
	 */
	public static PopupWindow showSinglePopup(Activity activity, final TextView textView, final String[] values,
			int width, int height) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		final WheelView wheel = new WheelView(activity);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, values));
		wheel.setVisibleItems(5);
		int current = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(textView.getText().toString())) {
				current = i;
			}
		}
		wheel.setCurrentItem(current);
		Button ok = new Button(activity);
		ok.setText("确定");
		layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		final PopupWindow popup = new PopupWindow(layout, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (values.length > 0) {
					textView.setText(values[wheel.getCurrentItem()]);
				}
				popup.dismiss();
			}
		});
		return popup;
	}
}
