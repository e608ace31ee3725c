package com.talsavan.telvara.model;

import com.a.a.a.a.c;
import com.a.a.a.a.f;
import com.a.a.a.a.i;
import com.a.a.a.c.a_2;

/**
 * One entry per notice kind, keyed by type: 1 for follow, 2 for notify.
 */
public class ChatNotifyBean {
    public static final int TYPE_FOLLOW = 1;     //默认第一个为关注消息
    public static final int TYPE_NOTIFY = 2;     //默认第二个为通知消息
    @f
    public static final String TYPE = "type";

    /**
     * The name given here matches the TYPE constant above; rename both together.
     */
    @c(a = "type")
    @i(a = a_2.BY_MYSELF)
    private int type;    //1 关注 2 通知
    @c(a = "lastMsg")
    private String lastMsg;
    @c(a = "updateTime")
    int updateTime;


    public ChatNotifyBean(int type,  String lastMsg, int updateTime) {
        this.type = type;
        this.lastMsg = lastMsg;
        this.updateTime = updateTime;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
