/*
 * Has the activity merge its two photos into mergedBytes, then opens ImagePreviewActivity with
 * those bytes under the bitmap extra; a null result shows a retry toast instead.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.ImagePreviewActivity;
import com.telvara.tatalib.util.ToastUtils;

import android.view.View;

/**
 * "预览" shows the two photos side by side as they will be sent.
 */
class PreviewClickListener implements View.OnClickListener {

    final VerifyByImageActivity activity;

    PreviewClickListener(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Merging runs on every tap, before mergedBytes is checked and passed on.
        this.activity.mergeImages();
        if (this.activity.mergedBytes == null) {
            ToastUtils.show(this.activity, "图片处理失败，请尝试重试", 0);
            return;
        }
        Intent intent = new Intent(this.activity, ImagePreviewActivity.class);
        intent.putExtra("bitmap", this.activity.mergedBytes);
        this.activity.startActivity(intent);
    }
}
