package com.telvara.tatalib.model;

/**
 * A face (custom expression) the user owns. groupId names its group, such as "tata"; status 1 means
 * usable, anything else banned.
 */
public class MyFaceInfo {

    private String faceId;
    private String groupId;
    private String tag;
    private String faceUrl;
    private int status;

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
}
