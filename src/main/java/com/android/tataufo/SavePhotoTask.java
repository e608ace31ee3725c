/*
 * Background job for the new cover picture. It compresses the chosen bitmap to JPEG at quality 90
 * and posts it as multipart with the user id, key and association id. It then reads data.url from
 * the JSON reply. A single MSG_UPLOADED message is sent after the attempt, whether it succeeded or
 * not.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the new cover picture (TaskExecutor job); ModifyAssocHandler gets MSG_UPLOADED with the
 * picture's path on the image host, or null on failure.
 */
class SavePhotoTask implements Runnable {

    final ModifyAssociationActivity activity;
    private final Bitmap bitmap;
    /**
     * photoPath and imageKey go into the upload part descriptor together with the JPEG bytes.
     */
    private final String photoPath;
    private final String imageKey;

    SavePhotoTask(ModifyAssociationActivity activity, Bitmap bitmap, String photoPath, String imageKey) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.photoPath = photoPath;
        this.imageKey = imageKey;
    }

    @Override
    public void run() {
        String url = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compression happens here, off the UI thread, and the whole image is held in memory
            // as a byte array.
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
            params.put("key", UserSession.getUserKey(this.activity));
            params.put("associationId", this.activity.association.getId());
            HttpUtils.UploadImage image = new HttpUtils.UploadImage(this.photoPath, out.toByteArray(), this.imageKey, "image/jpeg");
            String response = HttpUtils.postMultipart(AppConfig.SERVER_URL + "/sig/cover/upload/", params, image);
            // A null response leaves url null. A reply lacking data or url throws and is caught
            // below, which also ends with url null.
            if (response != null) {
                url = new JSONObject(response).getJSONObject("data").getString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        Message.obtain(this.activity.handler, ModifyAssocHandler.MSG_UPLOADED, url).sendToTarget();
    }
}
