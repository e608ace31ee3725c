package com.telvara.tatalib.model;

import java.io.Serializable;

/**
 * One entry of an emoji picker or face list. A local emoji carries a resource id, a downloaded face
 * carries its id and url. type marks special entries, such as 201 for a recently used expression
 * and 205 for the "add" cell.
 */
public class ChatEmoji implements Serializable {
    private static final long serialVersionUID = 1L;

    private String faceId;
    private String tag;
    private String faceName;
    private String faceUrl;
    private int resourceId;
    private int type;
    private boolean baned;
    /** A GIF face shown as a still picture (its first frame). */
    public boolean needStatic;
    /** Whether the face's tag line is shown under it. */
    public boolean showTag;

    public ChatEmoji() {
    }

    public ChatEmoji(String faceId, String tag, String faceName, String faceUrl) {
        this.faceId = faceId;
        this.tag = tag;
        this.faceName = faceName;
        this.faceUrl = faceUrl;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBaned() {
        return baned;
    }

    public void setBaned(boolean baned) {
        this.baned = baned;
    }

    /** Same as getFaceUrl. */
    public String getUrl() {
        return faceUrl;
    }

    /** Same as getResourceId. */
    public int getId() {
        return resourceId;
    }

    /** The text that stands for this emoji in a message, its tag such as "[name]". */
    public String getCharacter() {
        return tag;
    }
}
