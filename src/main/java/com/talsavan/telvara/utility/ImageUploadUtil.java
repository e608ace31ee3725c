/*
 * Uploads local files to Qiniu storage in two steps. buildKeys makes one object key per file from
 * a folder prefix chosen by type, an md5 of the user id, batch timestamp and index, and the file's
 * extension. uploadImages then puts each file with its key and token through a lazily created
 * shared UploadManager. It counts completions in static fields and sends a single Message to the
 * given Handler once every counted file has finished. Because these counters are static, they
 * track one batch at a time, and each new call resets them.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talsavan.telvara.Application;
import com.telvara.tatalib.audio.IndexedText;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImageUploadUtil {
	private static UploadManager uploadManager;
	private static int completedCount;
	private static int successCount;
	private static String errorMessage;
	/**
	 * 按图片类型和用户id构造图片上传到七牛云存储的key
	 * key的构造规则是用户id和图片类型还有时间戳
	 * @param type
	 * @param localFiles
     * @return key组成的数组
     */
	public static String[] buildKeys(Context context, int type, String[] localFiles){
		// Stays null when localFiles is null or empty.
		String[] qiniuKeys = null;
		if(EmptyChecks.isNotEmpty(localFiles)){
			int userId = UserPrefs.getUserId(context);
			String prefix = "";
			qiniuKeys = new String[localFiles.length];
			// A type not listed here keeps the empty prefix, so the key has no folder.
			switch (type){
				case 0:
					prefix = "avatar/"; break;
				case 6:
					prefix = "face/"; break;
				case 4:
					prefix = "verify/";break;
				case 5:
					prefix = "holiday/";break;
				case 1:
					prefix = "content/";break;
				case 19:
					prefix = "audio/";break;
				case 2:
					prefix = "background/";break;
				case 3:
					prefix="lifePhotos/";break;
			}
			// One timestamp serves the whole batch, and the index keeps keys apart: user 42 gets
			// md5("42_t_0") and md5("42_t_1") for two files.
			long timeStamp = System.currentTimeMillis();
			for(int i=0;i<qiniuKeys.length;i++){
				String nameRaw = userId + "_" + timeStamp + "_" + i;
				String fileNameMD5 = AppHelper.md5(nameRaw);
				String ext = getFileExtension(localFiles[i]);
				qiniuKeys[i] = prefix + fileNameMD5 + ext;
			}
		}
		return qiniuKeys;
	}
	/**
	 * 获取文件扩展名
	 * @param filePath
	 * @return 带"."符号的扩展名 如".jpg"
     */
	public static String getFileExtension(String filePath){
		// The extension defaults to ".jpg" when the path is empty, has no dot, or ends in a dot:
		// "a/b.png" gives ".png" and "a/b." gives ".jpg".
		String ext = ".jpg";
		if(EmptyChecks.isNotEmpty(filePath)){
			int lastDotIndex = filePath.lastIndexOf('.');
			if(lastDotIndex > -1 && lastDotIndex < filePath.length()-1){
				ext = filePath.substring(lastDotIndex);
			}
		}
		return ext;
	}
	public static UploadManager getUploadManager(){
		// With no host set, the library's default configuration is used; otherwise a fixed zone
		// points at that host with HTTPS off.
		if(uploadManager == null){
			uploadManager = uploadHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
					.zone(new FixedZone(new String[]{uploadHost})).useHttps(false).build());
		}
		return uploadManager;
	}

	/** Setting: "host:port" of the upload host to use instead of Qiniu's own; null for Qiniu's. */
	private static String uploadHost = System.getProperty("telvara.uploadHost");

	public static void setUploadHost(String hostPort){
		uploadHost = hostPort;
		// Dropping the cached manager makes the next getUploadManager call rebuild it for the new
		// host.
		uploadManager = null;
	}


	private static void resetState(){
		completedCount = 0;
		successCount = 0;
		errorMessage = "";
	}
	public static void uploadImages(String[] filePaths, final String[] keys, final String[] qiniuTokens, final Handler callback){
		if(EmptyChecks.isNotEmpty(filePaths)){
			resetState();
			// count is the number of non-null paths, and it is also the number of completions that
			// trigger the callback; the loop is further capped by the lengths of keys and tokens.
			final int count = DeviceUtils.countNonNull(filePaths);
			final ArrayList<String> results=new ArrayList<String>();
			LogUtil.logDebug("ImageUtil", "upload qiniu:" + System.currentTimeMillis());
			for(int i=0;(i < count && i < keys.length && i < qiniuTokens.length);i++){
				getUploadManager().put(filePaths[i], keys[i], qiniuTokens[i], new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						// Successes and failures both count toward completion.
						completedCount++;
						if(info.isOK()){
							successCount++;
							results.add(key);
						}else{
							// Only the most recent failure's error text is kept.
							errorMessage = info.error;
						}
						// The Handler gets exactly one message, when the last counted upload
						// completes.
						if(completedCount == count){
							LogUtil.logDebug("ImageUtil", "upload over:" + System.currentTimeMillis());
							Message message = Message.obtain();
							if(successCount == count){
								message.what = 102;
							} else {
								message.what = 103;
								// Any failure also posts an IndexedText alert carrying the last
								// error on the default EventBus.
								IndexedText alert = new IndexedText(3, "七牛上传失败：" + errorMessage);
								org.greenrobot.eventbus.EventBus.getDefault().post(alert);
							}
							// Both outcomes carry the keys of the files that did succeed, in
							// completion order.
							message.obj = results;
							callback.sendMessage(message);
						}
					}
				}, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
					@Override
					public boolean isCancelled() {
						//设置如果网络状态不好,是否取消上传，弱网/断网
						boolean networkStatus=DeviceUtils.isNetworkAvailable(Application.appContext);
						// The upload is reported cancelled whenever the network is unavailable at
						// the time the library checks.
						return !networkStatus;
					}
				}));
			}
		}
	}

}
