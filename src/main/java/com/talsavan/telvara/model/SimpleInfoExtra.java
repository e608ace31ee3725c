package com.talsavan.telvara.model;

/**
 * The JSON extra of a "simple info" feed card (AppHelper.bindSimpleInfo): type 1 = school filled
 * in, 2 = company filled in; content is the text shown.
 */
public class SimpleInfoExtra {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
