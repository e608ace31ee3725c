/*
 * Resolves an author's user id once at construction, from whichever author type the adapter
 * supplies, and opens that profile on tap.
 */
package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.model.discovery.api.response.feed.item.Content;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 点击内容作者的头像：打开作者主页。作者为空时不做任何事。
 */
class AuthorAvatarClickListener implements View.OnClickListener {
    private final int userId;

    AuthorAvatarClickListener(ContentListAdapter adapter, UserInfo author) {
        // A null author leaves the id at 0, which onClick treats as no author.
        this.userId = author != null ? author.userId : 0;
    }

    /** The topic page's list (TopicHomepageAdapter), whose authors carry their id in id. */
    AuthorAvatarClickListener(BaseAdapter adapter, UserInfo author) {
        // The overload is chosen by the adapter's static type, which decides whether id or userId
        // is read.
        this.userId = author != null ? author.id : 0;
    }

    AuthorAvatarClickListener(DiscoveryAdapter adapter, Content.Author author) {
        this.userId = author != null ? author.id : 0;
    }

    @Override
    public void onClick(View v) {
        if (userId > 0) {
            ActivityLauncher.openProfileIfValid(v.getContext(), userId, 0, 0);
        }
    }
}
