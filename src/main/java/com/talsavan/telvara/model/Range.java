/*
 * Stores a rectangle as its top-left x and y plus its width and height, all ints. The setters take
 * any value, so nothing here keeps the size positive or computes the edges.
 */
package com.talsavan.telvara.model;

/**
 * <pre>
 * 矩形范围：左上角坐标和宽高
 * </pre>
 */
public class Range {

    private int x;
    private int y;
    private int width;
    private int height;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
