/*
 * Callback contract for attaching actions to one list item, given its position and two views.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

/**
 * 给列表的一行绑定操作（点赞、评论、更多等）：parent 是操作栏，child 是展开更多的按钮区。
 */
public interface ItemActionBinder<T> {

    void bindActions(T item, int position, View parent, View child);
}
