/*
 * Title-bar left-click listener that calls the activity's onBackPressed, so the title-bar back
 * button and system back follow one code path.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 注册头像页标题栏返回：和返回键相同（填过内容时先确认）
 */
class RegAvatarBackListener implements MyCustomTitleWidget.LeftClickListener {
    private final FullRegInfoAvatarActivity activity;

    RegAvatarBackListener(FullRegInfoAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
