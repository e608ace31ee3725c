package com.talsavan.telvara.adapter;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 推荐内容里点击作者头像：打开作者主页
 */
class ContentAuthorAvatarClickListener implements View.OnClickListener {
    private final RecommendContentAdapter adapter;
    private final UserInfo author;

    ContentAuthorAvatarClickListener(RecommendContentAdapter adapter, UserInfo author) {
        this.adapter = adapter;
        this.author = author;
    }

    @Override
    public void onClick(View v) {
        if (author != null) {
            ActivityLauncher.openProfileIfValid(adapter.activity, author.id, 0, 0);
        }
    }
}
