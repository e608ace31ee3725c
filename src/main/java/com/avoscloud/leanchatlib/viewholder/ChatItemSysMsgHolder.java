/*
 * System-message row that shows a text message's content in the row's time view, with no separate
 * content view. The base bindData sets the timestamp first, and this class then replaces it with
 * the text or hides the view when the text is empty.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.MessageHelper;

import java.util.List;

/**
 * 系统消息
 */
public class ChatItemSysMsgHolder extends ChatItemHolder {

  /**
   * Looked up with the same id as timeView, so it is the same view, and bindData overwrites the
   * timestamp the base class has just set.
   */
  protected TextView contentView;

  public ChatItemSysMsgHolder(Context context, ViewGroup root, boolean isLeft, List<AVIMMessage> list) {
    super(context, root, isLeft, list);
  }

  @Override
  public void initView() {
    super.initView();
    contentView = isLeft ? (TextView) itemView.findViewById(R.id.chat_left_tv_time) : (TextView) itemView.findViewById(R.id.chat_right_tv_time);
  }

  @Override
  public void bindData(Object object) {
    super.bindData(object);

    // Casts to AVIMTypedMessage, so only typed messages may be bound here; non-text types keep the
    // timestamp.
    final AVIMTypedMessage message = (AVIMTypedMessage) object;
    if (message.getMessageType() == AVIMReservedMessageType.TextMessageType.getType()) {
      AVIMTextMessage textMsg = (AVIMTextMessage) message;

      // Null or empty text hides the view entirely. For a message withdrawn by the current user,
      // the text inside the message object is replaced with the localized notice before it is
      // shown.
      if (textMsg.getText() != null && !textMsg.getText().equals("")) {
        if (MessageHelper.withdrawMSgFromMe(textMsg)) {
          textMsg.setText(ChatManager.getContext().getString(R.string.you_withdraw_a_msg));
        }
        contentView.setText(textMsg.getText());
        contentView.setVisibility(View.VISIBLE);
      }else {
        contentView.setVisibility(View.GONE);
      }
    }
  }
}
