/*
 * Uploads one photo to the server off the UI thread and reports the outcome through the activity's
 * handler. The bytes come from the given bitmap when one is passed, and otherwise from reading
 * fileName. They are sent as a multipart form field named formName, together with userid, slot and
 * flag. The caller picks the success and failure message codes, and index returns in arg1 either
 * way so the handler can tell uploads apart.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;

import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PhotoUploadThread extends Thread {

	final SlefInfoEditActivity activity;
	private final int slot;
	private final int flag;
	private final Bitmap bitmap;
	private final String fileName;
	private final String formName;
	private final int successWhat;
	private final int index;
	private final int failWhat;

	PhotoUploadThread(final SlefInfoEditActivity activity, final int slot,
			final int flag, final Bitmap bitmap, final String fileName,
			final String fromName, final int successWhat, final int index,
			final int failWhat) {
		this.activity = activity;
		this.slot = slot;
		this.flag = flag;
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.formName = fromName;
		this.successWhat = successWhat;
		this.index = index;
		this.failWhat = failWhat;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(activity.user_id));
		params.put("slot", String.valueOf(slot));
		params.put("flag", String.valueOf(flag));
		
		// 对应的文件
		byte[] file;
		// A non-null bitmap takes precedence over fileName, and IOUtil gets quality 100.
		if (bitmap != null)
			file = IOUtil.getBytesFromBitmap(bitmap, 100);
		else
			file = Util.getBytesFromFile(new File(fileName));
		// The timestamped path is only the name given to the form file; nothing is written to it
		// here.
		String pathName = Environment.getExternalStorageDirectory()
				+ File.separator + "telvara" + File.separator;
		String name = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		HttpUtils.FormFile formfile = new HttpUtils.FormFile(pathName + name
				+ ".png", file, formName, "image/jpeg");
		// 向服务器提交请求吧
		String ret = HttpUtils.postWithFile(
				"http://img.photo-host.example/photo/upload/", params, formfile);
		 try {
		 JSONObject json = new JSONObject ( ret ) ;
		 Message msg = Message.obtain ( ) ;
		 // Success needs a JSON object holding data.photourl, and that URL is carried in msg.obj.
		 msg.obj = json.getJSONObject("data").getString("photourl");
		 msg.what = successWhat ;
		 msg.arg1 = index ;
		 activity.handler.sendMessage( msg ) ;
		 } catch ( final Exception e ) {
		 // A null reply, bad JSON or a missing key all end here and send failWhat.
		 Message msg = Message.obtain ( ) ;
		 msg.what = failWhat ;
		 msg.arg1 = index ;
		 activity.handler.sendMessage( msg ) ;
		 }
	}
}
