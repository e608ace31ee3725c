/*
 * Adapts ItemActionBinder to feed items: implementers supply only onBind, and the default
 * bindActions forwards every argument to it unchanged.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

import com.telvara.proto.feed.model.FeedProto.FeedItem;

/**
 * 视频流列表给每一条动态绑定操作的回调：适配器调用 bindActions，转给 onBind。
 */
public interface OnBindFeedItemListener extends ItemActionBinder<FeedItem> {

    void onBind(FeedItem item, int position, View parent, View child);

    @Override
    default void bindActions(FeedItem item, int position, View parent, View child) {
        onBind(item, position, parent, child);
    }
}
