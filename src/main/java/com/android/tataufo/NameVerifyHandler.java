package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Takes the portrait upload's answer (AvatarUploadTask): 1 shows the portrait and allows the
 * next step, 2 (with the file path) says it failed.
 */
class NameVerifyHandler extends Handler {

    final NameVerifyActivity activity;

    NameVerifyHandler(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.uploadProgress.setVisibility(View.GONE);
        if (msg.what == 1) {
            this.activity.portraitUploaded = true;
            if (this.activity.portrait != null) {
                this.activity.photoImage.setImageBitmap(this.activity.portrait);
            }
        } else if (msg.what == 2) {
            this.activity.portraitUploaded = false;
            Toast.makeText(this.activity, "头像上传失败，请重新选择", Toast.LENGTH_SHORT).show();
        }
    }
}
