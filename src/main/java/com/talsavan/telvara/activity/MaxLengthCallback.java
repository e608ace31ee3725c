package com.talsavan.telvara.activity;

import android.widget.Toast;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.MaxCharEdit;

/**
 * 标签输入超过长度时提示
 */
class MaxLengthCallback implements MaxCharEdit.LimitListener {
    private final ProfileAddTagActivity activity;

    MaxLengthCallback(ProfileAddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLimitReached() {
        Toast.makeText(activity, R.string.profile_tag_too_long, Toast.LENGTH_SHORT).show();
    }
}
