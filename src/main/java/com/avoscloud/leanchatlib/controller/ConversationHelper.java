package com.avoscloud.leanchatlib.controller;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.model.ConversationAttributes;

import java.util.List;

/**
 * 会话的类型和对方 id
 */
public class ConversationHelper {

    public static AVIMConversation getConversation(String conversationId) {
        return ChatManager.getInstance().getConversation(conversationId);
    }

    /** "type" 属性对应的类型，没有或读不出时是 Unknown */
    public static ConversationAttributes.TypeEnum getType(AVIMConversation conversation) {
        if (conversation == null) {
            return ConversationAttributes.TypeEnum.Unknown;
        }
        Object type = conversation.getAttribute(ConversationAttributes.HKEY_TYPE);
        if (type == null) {
            return ConversationAttributes.TypeEnum.Unknown;
        }
        try {
            return ConversationAttributes.TypeEnum.fromInt(Integer.parseInt(type.toString()));
        } catch (NumberFormatException e) {
            return ConversationAttributes.TypeEnum.Unknown;
        }
    }

    /** 有会话 id，且类型已知 */
    public static boolean isValidConversation(AVIMConversation conversation) {
        return conversation != null && conversation.getConversationId() != null
                && getType(conversation) != ConversationAttributes.TypeEnum.Unknown;
    }

    /** 单聊里对方的 id：成员里不是自己的那个，没有时用 "targetId" 属性，都没有时是空串 */
    public static String otherIdOfConversation(AVIMConversation conversation) {
        if (conversation == null) {
            return "";
        }
        String selfId = ChatManager.getInstance().getSelfId();
        List<String> members = conversation.getMembers();
        if (members != null) {
            for (String member : members) {
                if (member != null && !member.equals(selfId)) {
                    return member;
                }
            }
        }
        Object targetId = conversation.getAttribute(ConversationAttributes.HKEY_TARGET_ID);
        return targetId == null ? "" : targetId.toString();
    }

    /** 同 otherIdOfConversation，按数字读出，读不出时是 -1 */
    public static int otherIdOfSingleConversation(AVIMConversation conversation) {
        try {
            return Integer.parseInt(otherIdOfConversation(conversation));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
