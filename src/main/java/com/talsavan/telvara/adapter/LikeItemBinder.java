package com.talsavan.telvara.adapter;

import android.view.View;

import com.telvara.proto.content.model.bean.TopicItem;

/**
 * 给话题列表的一行绑定点赞和更多操作。itemView 是操作栏，rootView 是整行；
 * 不需要绑定的实现保留默认的空实现。
 */
public interface LikeItemBinder {

    default void bindItem(TopicItem item, int position, View itemView, View rootView) {
    }
}
