/*
 * Holds a snapshot of the content that a trend's comment or reply refers to: its id, text, topics,
 * images, time, like and comment counts, the self_like flag and its author. Fields are read and
 * written only through plain getters and setters, with no checks.
 */
package com.talsavan.telvara.model;

import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;
import com.telvara.proto.user.UserProtocol.UserInfo;

import java.io.Serializable;

/**
 * The content a comment or reply in a friend's trend points at, parsed from the trend's extra
 * JSON (FeedExtra.target_content_info).
 */
public class TargetContentInfo implements Serializable {
    private int content_id;
    private String content;
    /**
     * Stored as the proto's own Topic type, so each element is a generated protobuf object rather
     * than a plain string.
     */
    private DiscoveryContent.Topic[] topicArrInfo;
    /**
     * getImageArrUrls and getTopicArrInfo return the stored arrays themselves, so a caller that
     * edits an element changes this object too.
     */
    private String[] imageArrUrls;
    /**
     * A long with no unit fixed here; it holds whatever the parser or caller stores.
     */
    private long addTime;
    /**
     * The like and comment counts stay 0 until set.
     */
    private int like_count;
    private int comment_count;
    private boolean self_like;
    /**
     * The author is the protobuf UserInfo rather than a BasicUser, so it carries the server's user
     * fields as received.
     */
    private UserInfo author;

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DiscoveryContent.Topic[] getTopicArrInfo() {
        return topicArrInfo;
    }

    public void setTopicArrInfo(DiscoveryContent.Topic[] topicArrInfo) {
        this.topicArrInfo = topicArrInfo;
    }

    public String[] getImageArrUrls() {
        return imageArrUrls;
    }

    public void setImageArrUrls(String[] imageArrUrls) {
        this.imageArrUrls = imageArrUrls;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isSelf_like() {
        return self_like;
    }

    public void setSelf_like(boolean self_like) {
        this.self_like = self_like;
    }

    public UserInfo getAuthor() {
        return author;
    }

    public void setAuthor(UserInfo author) {
        this.author = author;
    }
}
