package com.android.tataufo;

import android.graphics.Bitmap;
import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a photo of the own page to the image host (slot x; "userfile" for the avatar, "photo"
 * for the photo wall); the path it got goes to the handler (MSG_PHOTO_UPLOADED, arg1 the cell or
 * -1 for the avatar; null when it failed).
 */
class PhotoUploadTask implements Runnable {

	final MyHomepageEditActivity activity;
	private final int x;
	private final int y;
	private final Bitmap bitmap;
	private final String path;
	private final String metaType;
	private final int photoWidth;
	private final int action;
	private final int photoHeight;

	PhotoUploadTask(MyHomepageEditActivity activity, int x, int y, Bitmap bitmap, String path, String metaType,
			int photoWidth, int action, int photoHeight) {
		this.activity = activity;
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
		this.path = path;
		this.metaType = metaType;
		this.photoWidth = photoWidth;
		this.action = action;
		this.photoHeight = photoHeight;
	}

	@Override
	public void run() {
		String uploaded = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", String.valueOf(this.activity.userId));
			params.put("key", this.activity.userKey);
			params.put("slot", String.valueOf(this.action == -1 ? 0 : this.x));
			params.put("flag", this.metaType);
			byte[] data = BitmapCompressor.compress(this.bitmap, 100);
			String answer = HttpUtils.upload(ApiUrls.UPLOAD_AVATAR_URL, params,
					new HttpUtils.UploadImage(this.path, data, this.metaType, "application/octet-stream"));
			uploaded = new JSONObject(answer).getJSONObject("data").getString("photourl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message.obtain(this.activity.handler, HomepageHandler.MSG_PHOTO_UPLOADED, this.action, this.x, uploaded).sendToTarget();
	}
}
