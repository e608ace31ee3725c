package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 点击内容作者的头像：打开作者主页。作者为空时不做任何事。
 */
class AuthorAvatarClickListener implements View.OnClickListener {
    private final Context context;
    private final int userId;

    AuthorAvatarClickListener(ContentListAdapter adapter, com.telvara.proto.user.UserProtocol.UserInfo author) {
        this.context = adapter.activity;
        this.userId = author != null ? author.userId : 0;
    }

    AuthorAvatarClickListener(TopicHomepageAdapter adapter, com.telvara.proto.user.UserProtocol.UserInfo author) {
        this.context = adapter.activity;
        this.userId = author != null ? author.id : 0;
    }

    @Override
    public void onClick(View v) {
        if (userId > 0) {
            ActivityLauncher.openProfileIfValid(context, userId, 0, 0);
        }
    }
}
