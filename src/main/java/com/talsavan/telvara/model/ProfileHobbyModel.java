/*
 * Plain data for one hobby card on a profile, filled through setters and read by whatever displays
 * it. Nothing here checks or converts values.
 */
package com.talsavan.telvara.model;

/**
 * One hobby shown on a profile. resourceType: 1 music, 2 movie, 3 book; resourceDes is the author
 * from the hobby's extra, num how many users added it.
 */
public class ProfileHobbyModel {

    /**
     * Uses its own codes 1 to 3, not the 16 to 18 type numbers of hobby trends; any other value is
     * stored as given.
     */
    private int resourceType;
    private String resourceName;
    private String resourceDes;
    private String posterUrl;
    /**
     * The array itself is stored and returned, so a change made through either reference shows up
     * in this object.
     */
    private String[] tagList;
    /**
     * Stays 0 until set.
     */
    private int num;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceDes() {
        return resourceDes;
    }

    public void setResourceDes(String resourceDes) {
        this.resourceDes = resourceDes;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String[] getTagList() {
        return tagList;
    }

    public void setTagList(String[] tagList) {
        this.tagList = tagList;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
