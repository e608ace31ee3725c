package com.talsavan.telvara.activity;

import android.view.View;

/**
 * 标题栏返回：不保存，直接关闭
 */
class TagBackClickListener implements View.OnClickListener {
    private final ProfileAddTagActivity activity;

    TagBackClickListener(ProfileAddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
