/*
 * Turns the Qiniu upload result into a message for ProfileAuthenCardActivity.UploadHandler.
 */
package com.talsavan.telvara.activity;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * 合成的证件照上传完成：成功时发 236（关闭页面并返回 RESULT_OK），失败时带错误信息走默认分支。
 */
class UploadCallback implements UpCompletionHandler {
    private final ProfileAuthenCardActivity.UploadHandler handler;

    UploadCallback(ProfileAuthenCardActivity.UploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info != null && info.isOK()) {
            handler.sendEmptyMessage(236);
        } else {
            // what is -1 and obj is the ResponseInfo error text, or null when no info came back,
            // so the handler must accept a null obj.
            handler.obtainMessage(-1, info != null ? info.error : null).sendToTarget();
        }
    }
}
