/*
 * Same as ContentAuthorAvatarClickListener but for the name; both extend AuthorAvatarClickListener
 * directly and add only a constructor.
 */
package com.talsavan.telvara.adapter;

import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 推荐内容里点击作者昵称：和内容列表一样，打开作者主页
 */
class ContentAuthorNameClickListener extends AuthorAvatarClickListener {

    ContentAuthorNameClickListener(RecommendContentAdapter adapter, UserInfo author) {
        super(adapter, author);
    }
}
