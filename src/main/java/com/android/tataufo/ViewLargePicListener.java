/*
 * Shows NameVerifyActivity's portrait bitmap in ImagePreviewActivity by compressing it to JPEG and
 * passing the bytes in the "bitmap" extra.
 */
package com.android.tataufo;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import android.view.View;

/**
 * "查看大图" shows the portrait full size.
 */
class ViewLargePicListener implements View.OnClickListener {

    final NameVerifyActivity activity;

    ViewLargePicListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        // With no portrait, the popup still closes but nothing opens.
        if (this.activity.portrait == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90 of 100; the whole byte array goes into the Intent, so a large portrait
        // makes a large extra.
        this.activity.portrait.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Intent intent = new Intent(this.activity, ImagePreviewActivity.class);
        intent.putExtra("bitmap", out.toByteArray());
        this.activity.startActivity(intent);
    }
}
