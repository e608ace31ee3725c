/*
 * Holds the extra details of a notification as plain fields, each with a getter and setter and no
 * logic. The empty constructor leaves every field at its Java default. The four-argument
 * constructor fills only content, type, record_len and cover_url.
 */
package com.talsavan.telvara.model;

public class NotifyExtraModel {

    private int action;
    private String content;
    private int type;
    /**
     * The snake_case field names carry over into the accessor names, e.g. getRecord_len.
     */
    private int record_len;
    private String cover_url;
    private int sender_id;
    private int content_id;
    private int content_comment_id;
    private int action_type;
    /**
     * userid and sender_id are separate fields; this class never sets one from the other.
     */
    private int userid;
    private String nickname;

    /**
     * Declared explicitly because the four-argument constructor would otherwise remove the
     * implicit no-argument one. All fields stay 0 or null.
     */
    public NotifyExtraModel() {

    }

    /**
     * Only four fields are set here; action, the ids, action_type, userid and nickname stay 0 or
     * null until their setters run.
     */
    public NotifyExtraModel(String content, int type, int record_len, String cover_url) {
        this.content = content;
        this.type = type;
        this.record_len = record_len;
        this.cover_url = cover_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRecord_len() {
        return record_len;
    }

    public void setRecord_len(int record_len) {
        this.record_len = record_len;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getContent_comment_id() {
        return content_comment_id;
    }

    public void setContent_comment_id(int content_comment_id) {
        this.content_comment_id = content_comment_id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
