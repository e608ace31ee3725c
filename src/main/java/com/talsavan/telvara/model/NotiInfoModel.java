/*
 * Carries a notification as a plain Serializable object with no database mapping, so it can be
 * passed as one whole. It shares most fields with NotiInfo, but names its key notification_id and
 * adds title, jump, content and icon strings. Every accessor only reads or writes one field;
 * nothing is validated or derived.
 */
package com.talsavan.telvara.model;

import java.io.Serializable;

public class NotiInfoModel implements Serializable {
    /**
     * The accessors keep the underscore in this name: getNotification_id and setNotification_id.
     */
    private String notification_id;

    private String pushContent;

    private int target;

    /**
     * Stored as one string; this class does no parsing of it.
     */
    private String extra;

    /**
     * A 32-bit int like the other numeric fields, so any unit used must fit that range.
     */
    private int timestamp;

    private int senderID;

    private int senderSex;

    private int source;

    private int action;

    private String messageTitle;

    /**
     * Held as raw text; this class does not parse or check it.
     */
    private String jumpInfo;

    private String messageContent;

    /**
     * Stored as given; nothing here loads or resolves it.
     */
    private String icon;

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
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

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
