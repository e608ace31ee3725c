package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏的返回键：关掉内容列表
 */
class av implements MyCustomTitleWidget.LeftClickListener {
    private final ContentListActivity activity;

    av(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
