/*
 * Pairs a conversation id with a clear time, both readable and replaceable through getters and
 * setters.
 */
package com.avoscloud.leanchatlib.event;

/**
 * 清除历史记录
 */
public class ClearHistorySucEvent {

    private String conversationId = "";
    private long clearTime = 0;


    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getClearTime() {
        return clearTime;
    }

    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
    }

    /**
     * The field defaults (empty id, zero time) are overwritten here, so a null id passed in stays
     * null.
     */
    public ClearHistorySucEvent(String conversationId, long clearTime) {
        this.conversationId = conversationId;
        this.clearTime = clearTime;
    }
}
