package com.avoscloud.leanchatlib.controller;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;

import java.io.File;

/**
 * 消息的摘要、本地缓存路径和几个属性判断
 */
public class MessageHelper {

    /** 文件消息在本地的缓存路径（按消息 id），没有 id 或上下文时是 null */
    public static String getFilePath(AVIMTypedMessage msg) {
        Context context = ChatManager.getContext();
        if (msg == null || context == null || TextUtils.isEmpty(msg.getMessageId())) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "chat_files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, msg.getMessageId()).getPath();
    }

    /** 会话列表里显示的一条消息的摘要 */
    public static CharSequence outlineOfMsg(AVIMTypedMessage msg) {
        if (msg == null) {
            return "";
        }
        Object faceId = msg.getAttrs().get(LeanCloudMsgAttrs.FACE_ID_KEY);
        Object emojiPlus = msg.getAttrs().get(LeanCloudMsgAttrs.EMOJI_PLUS);
        AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(msg.getMessageType());
        switch (type) {
            case TextMessageType:
                if (emojiPlus instanceof String && !TextUtils.isEmpty((String) emojiPlus)) {
                    return getString(R.string.chat_outline_face);
                }
                String text = ((AVIMTextMessage) msg).getText();
                return text == null ? "" : text;
            case ImageMessageType:
                if (faceId != null && !TextUtils.isEmpty(faceId.toString())) {
                    return getString(R.string.chat_outline_face);
                }
                return getString(R.string.chat_outline_image);
            case AudioMessageType:
                return getString(R.string.chat_outline_audio);
            case VideoMessageType:
                return getString(R.string.chat_outline_video);
            case LocationMessageType:
                return getString(R.string.chat_outline_location);
            default:
                return getString(R.string.chat_outline_unknown);
        }
    }

    /** 按服务端记录的消息类型（AVIMReservedMessageType 的数字）给出摘要，文本原样返回 */
    public static String outlineOfConvItemTye(String lastMsg, int msgType) {
        AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(msgType);
        switch (type) {
            case ImageMessageType:
                return getString(R.string.chat_outline_image);
            case AudioMessageType:
                return getString(R.string.chat_outline_audio);
            case VideoMessageType:
                return getString(R.string.chat_outline_video);
            case LocationMessageType:
                return getString(R.string.chat_outline_location);
            default:
                return lastMsg == null ? "" : lastMsg;
        }
    }

    /** "mention" 属性（逗号分隔的 id）里有自己 */
    public static boolean isSomebobyAtMe(AVIMTypedMessage msg) {
        if (msg == null) {
            return false;
        }
        Object mention = msg.getAttrs().get(LeanCloudMsgAttrs.AT_USER_KEY);
        String selfId = ChatManager.getInstance().getSelfId();
        if (mention == null || TextUtils.isEmpty(selfId)) {
            return false;
        }
        for (String id : mention.toString().split(",")) {
            if (selfId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /** 自己撤回消息后留下的提示消息 */
    public static boolean withdrawMSgFromMe(AVIMTextMessage msg) {
        if (msg == null) {
            return false;
        }
        Object recallType = msg.getAttrs().get(LeanCloudMsgAttrs.RECALL_TYPE_KEY);
        String selfId = ChatManager.getInstance().getSelfId();
        return recallType != null
                && String.valueOf(LeanCloudMsgAttrs.RECALL_TYPE_SELF).equals(recallType.toString())
                && selfId != null && selfId.equals(msg.getFrom());
    }

    private static String getString(int resId) {
        Context context = ChatManager.getContext();
        return context == null ? "" : context.getString(resId);
    }
}
