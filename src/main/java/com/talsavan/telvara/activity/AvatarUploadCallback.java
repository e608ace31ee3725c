/*
 * Handles the avatar upload result. Both outcomes post their work to the UI thread before touching
 * the dialog, views or toasts, because the callback may come back on another thread.
 */
package com.talsavan.telvara.activity;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.talsavan.telvara.R;
import com.telvara.tatalib.callback.ActionCallback;

/**
 * 头像上传的结果：成功时记下上传后的文件名（picPaths[0]）作为头像，显示选中的本地照片，
 * 并按昵称是否已填更新“下一步”；失败时提示重新选择。
 */
class AvatarUploadCallback implements ActionCallback {
    private final FullRegInfoAvatarActivity activity;
    private final String[] picPaths;

    AvatarUploadCallback(FullRegInfoAvatarActivity activity, String[] picPaths) {
        this.activity = activity;
        this.picPaths = picPaths;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed first on both paths, so neither success nor failure leaves
                // it open.
                activity.dismissDialog();
                // A null or empty picPaths leaves avatarPath at its earlier value.
                if (picPaths != null && picPaths.length > 0) {
                    activity.avatarPath = picPaths[0];
                }
                if (activity.photoPath != null) {
                    // Decodes the local photo file at full size; a null photoPath keeps the
                    // current image.
                    activity.ivAvatar.setImageBitmap(BitmapFactory.decodeFile(activity.photoPath));
                }
                // Updates the "next" state against the nickname now that the avatar has changed.
                activity.setEtUsername();
            }
        });
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialog();
                Toast.makeText(activity, R.string.reg_avatar_upload_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
