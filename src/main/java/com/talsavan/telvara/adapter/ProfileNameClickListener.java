package com.talsavan.telvara.adapter;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 个人主页的内容列表里点击作者昵称：打开作者主页
 */
class ProfileNameClickListener implements View.OnClickListener {
    private final ProfileTopicAdapter adapter;
    private final UserInfo userInfo;

    ProfileNameClickListener(ProfileTopicAdapter adapter, UserInfo userInfo) {
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        if (userInfo != null) {
            ActivityLauncher.openProfileIfValid(adapter.context, userInfo.id, 0, 0);
        }
    }
}
