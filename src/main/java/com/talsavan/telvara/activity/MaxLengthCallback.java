/*
 * Shows a short toast when the text typed on the add-tag page goes past the edit box's character
 * limit. The page is held only to serve as the toast's context.
 */
package com.talsavan.telvara.activity;

import android.widget.Toast;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;

/**
 * 标签输入超过长度时提示
 */
class MaxLengthCallback implements MaxCharEdit.OnOutCharCountListener {
    private final ProfileAddTagActivity activity;

    MaxLengthCallback(ProfileAddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOutCharCount() {
        Toast.makeText(activity, R.string.profile_tag_too_long, Toast.LENGTH_SHORT).show();
    }
}
