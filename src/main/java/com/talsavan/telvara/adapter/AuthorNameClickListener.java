/*
 * Gives taps on an author's name the same profile-opening behavior as the avatar by inheriting all
 * of it; only the two constructors are declared.
 */
package com.talsavan.telvara.adapter;

import com.telvara.model.discovery.api.response.feed.item.Content;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 点击内容作者的昵称：和点头像一样，打开作者主页
 */
class AuthorNameClickListener extends AuthorAvatarClickListener {

    AuthorNameClickListener(ContentListAdapter adapter, UserInfo author) {
        super(adapter, author);
    }

    AuthorNameClickListener(DiscoveryAdapter adapter, Content.Author author) {
        super(adapter, author);
    }
}
