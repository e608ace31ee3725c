/*
 * Back button in the title bar of the ID card verification screen; it forwards to onBackPressed so
 * that the button and the system back key share one path.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 证件认证页标题栏返回：和返回键相同（拍过照片时先确认）
 */
class AuthenBackClickListener implements MyCustomTitleWidget.LeftClickListener {
    private final ProfileAuthenCardActivity activity;

    AuthenBackClickListener(ProfileAuthenCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
