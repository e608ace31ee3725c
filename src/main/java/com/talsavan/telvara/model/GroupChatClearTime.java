/*
 * Database row keyed by room id that holds a clear time and a name. The int constructor treats its
 * argument as seconds and stores milliseconds, while the long constructor stores its value
 * unchanged.
 */
package com.talsavan.telvara.model;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("groupChatClearTime")
public class GroupChatClearTime implements Serializable {
    @Column("roomid")
    @PrimaryKey(AssignType.BY_MYSELF)
    private int roomid;
    @Column("clearTime")
    private long clearTime;
    @Column("name")
    private String name;

    public GroupChatClearTime() {
        super();
    }

    /**
     * Overload choice depends on the argument's static type: an int argument picks the next
     * constructor and is multiplied, while a long is kept as given.
     */
    public GroupChatClearTime(int roomid, long clearTime) {
        this.roomid = roomid;
        this.clearTime = clearTime;
    }

    public GroupChatClearTime(int roomid, int clearTime) {
        this.roomid = roomid;
        // Multiplying by 1000L widens to long first, so an int argument of 5 becomes 5000 without
        // int overflow.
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

    /**
     * A null or empty name is ignored, so the previous name is kept and cannot be cleared this
     * way.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
    }
}
