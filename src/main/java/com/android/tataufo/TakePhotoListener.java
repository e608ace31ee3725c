/*
 * Starts a camera capture from a photo popup on one of two screens, chosen by which constructor
 * set its field. The name-verify screen does its own capture through takePhoto. For the
 * association screen the listener builds a timestamped file path and stores it in photoPath, where
 * the result handler can find the picture, then starts the capture for a result.
 */
package com.android.tataufo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * "拍照" in the photo chooser: takes a picture with the camera app. On the association page the
 * picture goes to <storage>/telvara/<time>.png and comes back as request 91.
 */
class TakePhotoListener implements View.OnClickListener {

    final ModifyAssociationActivity modifyActivity;
    final NameVerifyActivity verifyActivity;

    TakePhotoListener(ModifyAssociationActivity activity) {
        this.modifyActivity = activity;
        this.verifyActivity = null;
    }

    TakePhotoListener(NameVerifyActivity activity) {
        this.modifyActivity = null;
        this.verifyActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.verifyActivity != null) {
            if (this.verifyActivity.popupWindow != null) {
                this.verifyActivity.popupWindow.dismiss();
            }
            this.verifyActivity.takePhoto();
            return;
        }
        ModifyAssociationActivity activity = this.modifyActivity;
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        // Without the storage directory no output file can be named, so the capture is not
        // started.
        if (!com.android.tataufo.util.CommonUtils.checkSdDirectory(File.separator + "telvara")) {
            Toast.makeText(activity, "找不到SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern yyyyMMddHHmmss gives one name per second, so two shots taken in the same
        // second share a path.
        activity.photoPath = Environment.getExternalStorageDirectory() + File.separator + "telvara" + File.separator
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.photoPath)));
            activity.startActivityForResult(intent, 91);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到拍照应用，请选择从相册上传图像", Toast.LENGTH_SHORT).show();
        }
    }
}
