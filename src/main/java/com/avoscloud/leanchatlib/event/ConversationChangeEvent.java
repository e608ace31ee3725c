/*
 * Pairs a conversation, fixed at construction, with an untyped data payload that starts null and
 * can be set later; the string constants name map keys and behavior values.
 */
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class ConversationChangeEvent {

    public static final String HKEY_EVENT_CONTANT = "content";
    public static final String HKEY_EVENT_OPERATOR = "operator";
    public static final String HKEY_EVENT_BEHAVIOR = "actionType";
    public static final String BEHAVIOR_onMemberJoined = "join";
    public static final String BEHAVIOR_onMemberLeft = "quit";
    /**
     * These three constants hold the same string, so comparing against the value alone matches all
     * three.
     */
    public static final String BEHAVIOR_onGroupNameChanged = "invate";
    public static final String BEHAVIOR_onInvited = "invate";
    public static final String BEHAVIOR_onKicked = "invate";
    public static final String BEHAVIOR_onBGChanged = "changeBg";
    private AVIMConversation conv;
    private Object data;

    public ConversationChangeEvent(AVIMConversation conv) {
        this.conv = conv;
        this.data = null;
    }

    public AVIMConversation getConv() {
        return conv;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
