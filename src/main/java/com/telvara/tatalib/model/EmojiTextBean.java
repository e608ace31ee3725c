package com.telvara.tatalib.model;

/**
 * One emoji tag found in a text: the range it covers, the image resource that replaces it and the
 * image's file type ("gif", "png", ...).
 */
public class EmojiTextBean {

    private int start;
    private int end;
    private int resourceId;
    private String nameType;

    public EmojiTextBean(int start, int end, int resourceId, String nameType) {
        this.start = start;
        this.end = end;
        this.resourceId = resourceId;
        this.nameType = nameType;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getNameType() {
        return nameType;
    }
}
