/*
 * Turns a flat list of chat messages into RecyclerView rows. getItemViewType sorts each message
 * into a view-type code by three things: whether it is a system notice, whether the current user
 * sent it (right side) or someone else did (left side), and its content kind. onCreateViewHolder
 * turns that code into a holder class. onBindViewHolder passes the adapter's display settings to
 * the holder, binds the message and decides whether the row shows a time header. Every holder gets
 * the same messageList object, so the mutators only change its contents. None of them calls a
 * notify method, so callers must refresh the view themselves.
 */
package com.avoscloud.leanchatlib.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ConversationChangeEvent;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.model.PlayVoiceBean;
import com.avoscloud.leanchatlib.utils.ChatBubbleUtil;
import com.avoscloud.leanchatlib.view.ChatSendMsgAnimation;
import com.avoscloud.leanchatlib.viewholder.ChatItemAudioHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemFaceHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemImageHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemNullMsgHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemSysMsgHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemTextHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemVideoMsgHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：按消息类型和发送方选左右两侧的条目，相隔较久的消息上方显示时间。
 */
public class MultipleItemAdapter extends RecyclerView.Adapter<ChatItemHolder> {
    /** 正在播放的语音条目，整个列表共享 */
    public static PlayVoiceBean playVoiceBean;

    /**
     * The hundreds digit gives the side: 1xx is left (another sender), 2xx is right (the current
     * user) and 300 is a system notice. The last digit gives the content kind, matched in the same
     * order on both sides.
     */
    public static final int ITEM_LEFT_TEXT = 100;
    public static final int ITEM_LEFT_IMAGE = 101;
    public static final int ITEM_LEFT_AUDIO = 102;
    public static final int ITEM_LEFT_VIDEO = 103;
    public static final int ITEM_LEFT_FACE = 104;
    public static final int ITEM_LEFT_OTHER = 105;
    public static final int ITEM_RIGHT_TEXT = 200;
    public static final int ITEM_RIGHT_IMAGE = 201;
    public static final int ITEM_RIGHT_AUDIO = 202;
    public static final int ITEM_RIGHT_VIDEO = 203;
    public static final int ITEM_RIGHT_FACE = 204;
    public static final int ITEM_RIGHT_OTHER = 205;
    public static final int ITEM_SYS = 300;

    /** 和上一条相隔超过 5 分钟时显示时间 */
    private static final long TIME_INTERVAL = 5 * 60 * 1000;

    private final Activity activity;
    /**
     * This instance is handed to every holder when it is created. setMessageList therefore fills
     * it in place instead of replacing it, which keeps the holders and the adapter reading the
     * same list.
     */
    private List<AVIMMessage> messageList = new ArrayList<>();
    private final ChatBubbleUtil chatBubbleUtil = new ChatBubbleUtil();
    private final ChatSendMsgAnimation chatSendMsgAnimation;
    /**
     * Stored only to be passed to each holder on bind; the holders decide what it means.
     */
    private int chatType;
    private boolean showUserName;
    private boolean showRightAvatar = true;
    /**
     * Index of the first unread message, or -1 when there is none; read by isNewMsgHint during
     * binding.
     */
    private int newMsgHintPosition = -1;

    public MultipleItemAdapter(Activity activity) {
        this.activity = activity;
        this.chatSendMsgAnimation = new ChatSendMsgAnimation(activity);
    }

    /** 列表对象本身交给各条目使用，之后只改它的内容 */
    public void setMessageList(List<AVIMMessage> list) {
        // Clearing and refilling keeps the shared instance. A null argument just leaves the list
        // empty.
        messageList.clear();
        if (list != null) {
            messageList.addAll(list);
        }
    }

    /** 加在前面（更早的历史） */
    public void addMessageListAtStart(List<AVIMMessage> list) {
        // Prepending shifts every existing index. The hint moves by the same count so it still
        // marks the same message: with the hint at 10 and 20 older messages added, it becomes 30.
        // A hint of -1 is left unchanged.
        messageList.addAll(0, list);
        if (newMsgHintPosition >= 0) {
            newMsgHintPosition += list.size();
        }
    }

    public void addMessage(AVIMMessage message) {
        // Appending at the end does not move existing indices, so the hint position stays valid.
        messageList.add(message);
    }

    public List<AVIMMessage> getMessageList() {
        return messageList;
    }

    public AVIMMessage getLastMessage() {
        // Returns null instead of throwing when there are no messages.
        return messageList.isEmpty() ? null : messageList.get(messageList.size() - 1);
    }

    public ChatBubbleUtil getChatBubbleUtil() {
        return chatBubbleUtil;
    }

    public ChatSendMsgAnimation getChatSendMsgAnimation() {
        return chatSendMsgAnimation;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void showUserName(boolean show) {
        this.showUserName = show;
    }

    public void showRightAvatar(boolean show) {
        this.showRightAvatar = show;
    }

    /** 从这个位置起是未读的新消息，-1 表示没有 */
    public void setNewMsgHintPosition(int position) {
        this.newMsgHintPosition = position;
    }

    public boolean isNewMsgHint(int position) {
        return position == newMsgHintPosition;
    }

    public boolean shouldShowTime(int position) {
        // The first row has no previous message to compare with, so it always gets a time header.
        if (position <= 0) {
            return true;
        }
        // An index past the end has no message, so no header is shown.
        if (position >= messageList.size()) {
            return false;
        }
        long lastTime = messageList.get(position - 1).getTimestamp();
        long time = messageList.get(position).getTimestamp();
        // The gap must be strictly greater than 300000 ms. Messages at 10:00:00 and 10:05:00 are
        // exactly 300000 ms apart, so no header is shown; at 10:05:01 one is shown.
        return time - lastTime > TIME_INTERVAL;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        AVIMMessage message = messageList.get(position);
        // System notices are text messages too, so they must be checked first or they would be
        // laid out as ordinary left or right text.
        if (isSysMessage(message)) {
            return ITEM_SYS;
        }
        String selfId = ChatManager.getInstance().getSelfId();
        // If there is no current user id, nothing counts as sent by the user and every message
        // goes on the left.
        boolean fromMe = selfId != null && selfId.equals(message.getFrom());
        // Messages without a typed content kind can only be placed by sender.
        if (!(message instanceof AVIMTypedMessage)) {
            return fromMe ? ITEM_RIGHT_OTHER : ITEM_LEFT_OTHER;
        }
        AVIMTypedMessage typedMessage = (AVIMTypedMessage) message;
        AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(typedMessage.getMessageType());
        switch (type) {
            case TextMessageType:
                return fromMe ? ITEM_RIGHT_TEXT : ITEM_LEFT_TEXT;
            case ImageMessageType:
                // An image whose attributes carry a non-empty face id is drawn with the face
                // holder. A missing or empty value falls through to the plain image holder.
                Object faceId = typedMessage.getAttrs().get(LeanCloudMsgAttrs.FACE_ID_KEY);
                if (faceId != null && !TextUtils.isEmpty(faceId.toString())) {
                    return fromMe ? ITEM_RIGHT_FACE : ITEM_LEFT_FACE;
                }
                return fromMe ? ITEM_RIGHT_IMAGE : ITEM_LEFT_IMAGE;
            case AudioMessageType:
                return fromMe ? ITEM_RIGHT_AUDIO : ITEM_LEFT_AUDIO;
            case VideoMessageType:
                return fromMe ? ITEM_RIGHT_VIDEO : ITEM_LEFT_VIDEO;
            default:
                return fromMe ? ITEM_RIGHT_OTHER : ITEM_LEFT_OTHER;
        }
    }

    /** 成员变化、撤回等提醒消息：文本消息带 "actionType" 或 "recall_type" 属性 */
    public static boolean isSysMessage(AVIMMessage message) {
        if (!(message instanceof AVIMTypedMessage)) {
            return false;
        }
        AVIMTypedMessage typedMessage = (AVIMTypedMessage) message;
        // Only text messages can be notices; any other type is excluded even if it has the same
        // attributes.
        if (typedMessage.getMessageType() != AVIMReservedMessageType.TextMessageType.getType()) {
            return false;
        }
        return typedMessage.getAttrs().get(ConversationChangeEvent.HKEY_EVENT_BEHAVIOR) != null
                || typedMessage.getAttrs().get(LeanCloudMsgAttrs.RECALL_TYPE_KEY) != null;
    }

    @Override
    public ChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each left code creates its holder with true and each right code with false. ITEM_SYS
        // uses true. The default branch covers ITEM_LEFT_OTHER and any unlisted code.
        switch (viewType) {
            case ITEM_LEFT_TEXT:
                return new ChatItemTextHolder(activity, parent, true, messageList);
            case ITEM_RIGHT_TEXT:
                return new ChatItemTextHolder(activity, parent, false, messageList);
            case ITEM_LEFT_IMAGE:
                return new ChatItemImageHolder(activity, parent, true, messageList);
            case ITEM_RIGHT_IMAGE:
                return new ChatItemImageHolder(activity, parent, false, messageList);
            case ITEM_LEFT_AUDIO:
                return new ChatItemAudioHolder(activity, parent, true, messageList);
            case ITEM_RIGHT_AUDIO:
                return new ChatItemAudioHolder(activity, parent, false, messageList);
            case ITEM_LEFT_VIDEO:
                return new ChatItemVideoMsgHolder(activity, parent, true, messageList);
            case ITEM_RIGHT_VIDEO:
                return new ChatItemVideoMsgHolder(activity, parent, false, messageList);
            case ITEM_LEFT_FACE:
                return new ChatItemFaceHolder(activity, parent, true, messageList);
            case ITEM_RIGHT_FACE:
                return new ChatItemFaceHolder(activity, parent, false, messageList);
            case ITEM_SYS:
                return new ChatItemSysMsgHolder(activity, parent, true, messageList);
            case ITEM_RIGHT_OTHER:
                return new ChatItemNullMsgHolder(activity, parent, false, messageList);
            default:
                return new ChatItemNullMsgHolder(activity, parent, true, messageList);
        }
    }

    @Override
    public void onBindViewHolder(ChatItemHolder holder, int position) {
        // Position, adapter, animation and chat type are set again on every bind, because a
        // recycled holder may have shown a different row before.
        holder.setPosition(position);
        holder.setAdapter(this);
        holder.setChatSendMsgAnimation(chatSendMsgAnimation);
        holder.setChatType(chatType);
        // System notices hide the avatar, the user name and the left content, and skip the time
        // and unread handling below.
        boolean sys = holder instanceof ChatItemSysMsgHolder;
        if (sys) {
            holder.showLeftAvatar(false);
            holder.showUserName(false);
            holder.showLeftContent(false);
        } else {
            holder.showUserName(showUserName);
            holder.showRightAvatar(showRightAvatar);
        }
        // The display flags are set before the message is bound.
        holder.bindData(messageList.get(position));
        if (!sys) {
            // A header also appears at the new-message hint, even within five minutes of the
            // previous message, so the unread tag set below has a row to show in.
            holder.showTimeView(shouldShowTime(position) || isNewMsgHint(position));
            holder.setTimeViewLayout(true);
            if (isNewMsgHint(position)) {
                holder.setUnreadTag();
            }
        }
    }
}
