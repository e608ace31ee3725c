/*
 * Wraps one feed ContentInfo with extra hot-topic data: a hot flag, the topic's name and id, and
 * attendee and content counts. The constructor sets only the content info, so the other fields
 * stay false, null or zero until their setters run. Serializing an instance also writes
 * contentInfo, which must therefore be serializable too.
 */
package com.talsavan.telvara.model;

import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.io.Serializable;

public class ContentItem implements Serializable{
    private FeedItem.ContentInfo contentInfo;
    private boolean isHot = false;
    private String hotTopicName;
    private int hotTopicId;
    private int attendeeCount;
    private int contentCount;

    public ContentItem(FeedItem.ContentInfo contentInfo) {
        this.contentInfo = contentInfo;

    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getHotTopicName() {
        return hotTopicName;
    }

    public void setHotTopicName(String hotTopicName) {
        this.hotTopicName = hotTopicName;
    }

    public int getHotTopicId() {
        return hotTopicId;
    }

    public void setHotTopicId(int hotTopicId) {
        this.hotTopicId = hotTopicId;
    }

    public int getAttendeeCount() {
        return attendeeCount;
    }

    public void setAttendeeCount(int attendeeCount) {
        this.attendeeCount = attendeeCount;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public FeedItem.ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(FeedItem.ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }
}
