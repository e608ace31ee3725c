/*
 * Forwards every click to the target page's setIvImg1 and does no work of its own. The binding
 * object and the page are fixed when the listener is built.
 */
package com.talsavan.telvara.activity;

import android.view.View;

/**
 * 证件认证页的点击（由 ProfileAuthenCardActivity_ViewBinding 绑定）：拍证件正面照片
 */
class PickFrontPhotoListener implements View.OnClickListener {
    private final ProfileAuthenCardActivity_ViewBinding binder;
    private final ProfileAuthenCardActivity target;

    PickFrontPhotoListener(ProfileAuthenCardActivity_ViewBinding binder, ProfileAuthenCardActivity target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.setIvImg1();
    }
}
