/*
 * Title-bar left-button callback that finishes the owning ContentListActivity. It keeps no state
 * beyond the activity reference given at construction.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏的返回键：关掉内容列表
 */
class ContentListBackClickListener implements MyCustomTitleWidget.LeftClickListener {
    private final ContentListActivity activity;

    ContentListBackClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
