/*
 * Uses startActivityForResult, so the result returns to ContentListActivity's onActivityResult
 * tagged with request code 3. Any change to the code here must be matched there.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏的发帖键：打开发帖页（请求码 3，发完回到“最新”标签并刷新）
 */
class ContentListPostClickListener implements MyCustomTitleWidget.RightClickListener {
    private final ContentListActivity activity;

    ContentListPostClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, PostTopicActivity.class), 3);
    }
}
