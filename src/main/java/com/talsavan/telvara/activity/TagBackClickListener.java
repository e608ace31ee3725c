/*
 * Closes ProfileAddTagActivity from the title bar's left button; unlike TagSaveClickListener it
 * sets no result before finishing.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏返回：不保存，直接关闭
 */
class TagBackClickListener implements MyCustomTitleWidget.LeftClickListener {
    private final ProfileAddTagActivity activity;

    TagBackClickListener(ProfileAddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
