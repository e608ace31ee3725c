package com.avoscloud.leanchatlib.event;

/**
 * 聊天设置变化。event 说明变化的种类（1 为清空聊天记录），data 带上附加数据。
 */
public class ChatSettingChangeEvent {
    public static final int EVENT_CLEAR_HISTORY = 1;

    private int event;
    private Object data;

    public ChatSettingChangeEvent(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public int getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
