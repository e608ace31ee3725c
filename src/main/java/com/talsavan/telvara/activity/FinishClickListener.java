/*
 * Forwards the click to target.setFlFinish. The binder reference is stored at construction but not
 * read in onClick.
 */
package com.talsavan.telvara.activity;

import android.view.View;

/**
 * 证件认证页的点击（由 ProfileAuthenCardActivity_ViewBinding 绑定）：完成：上传照片并提交资料
 */
class FinishClickListener implements View.OnClickListener {
    private final ProfileAuthenCardActivity_ViewBinding binder;
    private final ProfileAuthenCardActivity target;

    FinishClickListener(ProfileAuthenCardActivity_ViewBinding binder, ProfileAuthenCardActivity target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The whole finish step runs inside the activity.
        target.setFlFinish();
    }
}
