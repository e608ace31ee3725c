/*
 * Title-bar right-click listener that calls setBtnDone on the given activity, so it shares that
 * one method with every other caller of it.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 注册头像页标题栏“下一步”：和底部的完成按钮相同
 */
class RegAvatarNextListener implements MyCustomTitleWidget.RightClickListener {
    private final FullRegInfoAvatarActivity activity;

    RegAvatarNextListener(FullRegInfoAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setBtnDone();
    }
}
