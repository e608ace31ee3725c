package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 点击内容作者的昵称：打开作者主页
 */
class AuthorNameClickListener implements View.OnClickListener {
    private final Context context;
    private final UserInfo author;

    AuthorNameClickListener(ContentListAdapter adapter, UserInfo author) {
        this.context = adapter.activity;
        this.author = author;
    }

    @Override
    public void onClick(View v) {
        if (author != null) {
            ActivityLauncher.openProfileIfValid(context, author.userId, 0, 0);
        }
    }
}
