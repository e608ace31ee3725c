/*
 * Holds one face the user owns as a LiteOrm row object. Its fields are filled either through the
 * setters, one at a time, or all at once through the long constructor, and read back through the
 * getters.
 */
package com.telvara.tatalib.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A face (custom expression) the user owns. groupId names its group, such as "tata"; status 1 means
 * usable, anything else banned.
 */
public class MyFaceInfo {

    /**
     * BY_MYSELF makes LiteOrm use the faceId the app sets here as the row key instead of
     * generating one, so every face must get its faceId before it is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String faceId;
    private String groupId;
    private String tag;
    private String faceUrl;
    private int status;
    private int createTime;

    /**
     * Empty constructor for building a face field by field through the setters.
     */
    public MyFaceInfo() {
    }

    /**
     * The argument order is not the field order: faceUrl comes third and tag last. Both are
     * Strings, so swapping them compiles without any error.
     */
    public MyFaceInfo(String faceId, String groupId, String faceUrl, long orderIndex, int status, int createTime,
            int updateTime, String tag) {
        this.faceId = faceId;
        this.groupId = groupId;
        this.faceUrl = faceUrl;
        this.orderIndex = orderIndex;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.tag = tag;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These two fields are declared below the methods but are stored and read like the fields at
     * the top.
     */
    private long orderIndex;
    private int updateTime;

    /** Position of the face in the user's own order. */
    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    /** When the face was last changed, in seconds. */
    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
