/*
 * Holds one label as an int kind and its text, both set once in the constructor and read only
 * through getters.
 */
package com.privaNia.privania.app.model;

/**
 * 图片上的一个文字标签：type 0 为普通标签，1 为地点标签。
 */
public class LabelInfo {
    private int type;
    private String text;

    public LabelInfo(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
