package com.talsavan.telvara.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds refreshLayout and chatList for ButterKnife.bind in onCreateView. Both ids are required, so
 * a layout missing either fails in bind.
 */
public class ChatListFrag$$ViewBinder<T extends ChatListFrag>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.chat_list_refresh_layout, "field 'refreshLayout'");
		target.refreshLayout = finder.castView(view, R.id.chat_list_refresh_layout, "field 'refreshLayout'");
		view = finder.findRequiredView(source, R.id.chat_list_view, "field 'chatList'");
		target.chatList = finder.castView(view, R.id.chat_list_view, "field 'chatList'");
	}

	@Override public void unbind(T target) {
		target.refreshLayout = null;
		target.chatList = null;
	}
}
