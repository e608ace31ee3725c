/*
 * Database row, mapped with LiteOrm annotations, for one notification entry in the chat list. It
 * keeps the last message text and an update time. Rows are keyed by type, so at most one row
 * exists for each type value.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class ChatNotifyBean {
    public static final int TYPE_FOLLOW = 1;     //默认第一个为关注消息
    public static final int TYPE_NOTIFY = 2;     //默认第二个为通知消息
    @Ignore
    public static final String TYPE = "type";

    /**
     * BY_MYSELF means the key is not generated, so type must be set, for example to TYPE_FOLLOW or
     * TYPE_NOTIFY, before the row is saved.
     */
    @Column("type")
    @PrimaryKey(AssignType.BY_MYSELF)
    private int type;    //1 关注 2 通知
    @Column("lastMsg")
    private String lastMsg;
    @Column("updateTime")
    int updateTime;


    public ChatNotifyBean() {
    }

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
