/*
 * Updates JiaowuAccountActivity's portrait flags and portrait view from the upload result. The
 * progress view is hidden for every message, including codes other than 1 and 2.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Takes the portrait upload's answer (AvatarUploadTask): 1 shows the portrait and allows the
 * submit, 2 (with the image path) says it failed.
 */
class JiaowuAccountUploadHandler extends Handler {

    final JiaowuAccountActivity activity;

    JiaowuAccountUploadHandler(JiaowuAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.uploadProgress.setVisibility(View.GONE);
        switch (msg.what) {
        case 1:
            this.activity.portraitUploaded = true;
            this.activity.portraitSelected = true;
            // The flags are set even when there is no bitmap; the view then keeps its previous
            // image.
            if (this.activity.portraitBitmap != null) {
                this.activity.portraitView.setImageBitmap(this.activity.portraitBitmap);
            }
            break;
        case 2:
            // On failure only portraitUploaded is cleared; portraitSelected keeps whatever value
            // it had before.
            this.activity.portraitUploaded = false;
            Toast.makeText(this.activity, "头像上传失败，请重新选择", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
