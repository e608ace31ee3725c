package com.talsavan.telvara.model;

import java.io.Serializable;

/**
 * The topic a new post is written to; passed to PostTopicActivity as the "content_topic" extra.
 */
public class TargetTopicInfo implements Serializable {

    private int topicId;
    private String topicName;

    public TargetTopicInfo() {
    }

    public TargetTopicInfo(int topicId, String topicName) {
        this.topicId = topicId;
        this.topicName = topicName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
