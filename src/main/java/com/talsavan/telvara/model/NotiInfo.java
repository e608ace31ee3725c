/*
 * Stores one notification as a row of the newnoti table through the LiteOrm annotations, and is
 * Serializable so a whole record can be passed as one object. Each field maps to a column of the
 * same name, and the getters and setters only read and write those fields. The row key is a string
 * the caller supplies, and the read flag defaults to false in the database.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("newnoti")
public class NotiInfo implements Serializable {
    /**
     * BY_MYSELF means the ORM generates nothing for this key, so the caller must set it before the
     * row is saved.
     */
    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;

    @Column("pushContent")
    private String pushContent;

    @Column("target")
    private int target;

    /**
     * Kept as one opaque string; this class does not parse it.
     */
    @Column("extra")
    private String extra;

    /**
     * Held as a 32-bit int, so whatever value callers store must fit that range.
     */
    @Column("timestamp")
    private int timestamp;

    @Column("senderID")
    private int senderID;

    @Column("senderSex")
    private int senderSex;

    @Column("source")
    private int source;

    @Column("action")
    private int action;

    @Column("relation")
    private int relation;

    /**
     * The address of the sender's picture, stored as given; nothing here checks or loads it.
     */
    @Column("senderAvatarURL")
    private String senderAvatarURL;

    @Column("senderNickname")
    private String senderNickname;

    @Column("topicId")
    private int topicId;

    @Column("contentId")
    private int contentId;

    /**
     * convId is a string while roomId is an int; they are separate columns, and no link between
     * them is enforced here.
     */
    @Column("convId")
    private String convId;

    @Column("roomId")
    private int roomId;

    @Column("replyCount")
    private int replyCount;

    @Column("hasRead")
    @Default("false")
    private boolean hasRead;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public String getSenderAvatarURL() {
        return senderAvatarURL;
    }

    public void setSenderAvatarURL(String senderAvatarURL) {
        this.senderAvatarURL = senderAvatarURL;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * The getter is named isHasRead, the form derived from a boolean field called hasRead.
     */
    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
