package com.talsavan.telvara.model;

import android.text.TextUtils;

import com.a.a.a.a.c;
import com.a.a.a.a.i;
import com.a.a.a.a.j;
import com.a.a.a.c.a_2;

import java.io.Serializable;

/**
 * clearTime is always kept in milliseconds.
 */
@j(a = "groupChatClearTime")
public class GroupChatClearTime implements Serializable {
    @c(a = "roomid")
    @i(a = a_2.BY_MYSELF)
    private int roomid;
    @c(a = "clearTime")
    private long clearTime;
    @c(a = "name")
    private String name;

    public GroupChatClearTime() {
        super();
    }

    public GroupChatClearTime(int roomid, long clearTime) {
        this.roomid = roomid;
        this.clearTime = clearTime;
    }

    /**
     * Takes seconds, e.g. 1500000000 gives 1500000000000. An int argument picks this overload; a
     * long one is stored unscaled.
     */
    public GroupChatClearTime(int roomid, int clearTime) {
        this.roomid = roomid;
        this.clearTime = clearTime * 1000L;
    }

    public long getClearTime() {
        return clearTime;
    }

    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null or empty name is ignored, so the previous name is kept.
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
    }
}
