/*
 * Click handler for a row's more icon. It keeps the item and an optional anchor view from
 * construction.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.feed.model.FeedProto.FeedItem;

/**
 * 一条内容的“更多”：在更多图标处弹出这条内容的菜单（删除或举报）
 */
class ContentMoreClickListener implements View.OnClickListener {
    private final ContentListActivity activity;
    private final FeedItem content;
    private final View menuBtn;

    ContentMoreClickListener(ContentListActivity activity, FeedItem content, View menuBtn) {
        this.activity = activity;
        this.content = content;
        this.menuBtn = menuBtn;
    }

    @Override
    public void onClick(View v) {
        // Anchors the menu on menuBtn when one was given and otherwise on the clicked view, so a
        // null menuBtn is allowed.
        activity.showMoreMenu(content, menuBtn != null ? menuBtn : v);
    }
}
