/*
 * Forwards a tap on one added tag to ProfileAddTagActivity.toggleTag with that tag's frame, its
 * text and its index among the new tags.
 */
package com.talsavan.telvara.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 点击一个新加的标签：切换它的选中状态。流式布局里只有新加的标签和最后的添加按钮，
 * 所以标签加入时的位置减一就是它在新标签中的下标。
 */
class TagClickListener implements View.OnClickListener {
    private final ProfileAddTagActivity activity;
    private final FrameLayout leftLayout;
    private final TextView textView;
    private final int flowLayoutIndex;

    TagClickListener(ProfileAddTagActivity activity, FrameLayout leftLayout, TextView textView, int flowLayoutIndex) {
        this.activity = activity;
        this.leftLayout = leftLayout;
        this.textView = textView;
        this.flowLayoutIndex = flowLayoutIndex;
    }

    @Override
    public void onClick(View v) {
        // For example, a tag added at flow position 3 is toggled as new tag 2.
        activity.toggleTag(leftLayout, textView, flowLayoutIndex - 1);
    }
}
