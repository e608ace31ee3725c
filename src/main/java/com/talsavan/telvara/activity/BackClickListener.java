/*
 * Title bar back button for any activity; it calls onBackPressed rather than finish, so each
 * screen's own back handling decides what happens.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏返回：和系统返回键一样（页面自己决定是否先确认放弃修改）
 */
class BackClickListener implements MyCustomTitleWidget.LeftClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
