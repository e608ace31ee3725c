/*
 * Row holder that adds no content view, so it shows only the base row's avatar, name, time and
 * status views; both overrides just defer to ChatItemHolder.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

/**
 * 不添加内容布局的消息展示类
 */
public class ChatItemNullMsgHolder extends ChatItemHolder {

  public ChatItemNullMsgHolder(Context context, ViewGroup root, boolean isLeft ,List<AVIMMessage> list) {
    super(context, root, isLeft,list);
  }

  @Override
  public void initView() {
    super.initView();
  }

  @Override
  public void bindData(Object object) {
    super.bindData(object);
  }

}
