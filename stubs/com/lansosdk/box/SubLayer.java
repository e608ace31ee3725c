// Stand-in for the LanSo video SDK's com.lansosdk.box.SubLayer: a copy of a layer's picture drawn
// with its own position, scale and colour weights. It keeps these values; the GL drawing of the
// SDK is not rebuilt.
package com.lansosdk.box;

public class SubLayer {

    private int padWidth;
    private int padHeight;
    private DrawRenderer drawer;
    private float[] projection;
    private float[] texMatrix;
    private int drawIndex;
    private float red = 1.0f;
    private float green = 1.0f;
    private float blue = 1.0f;
    private float alpha = 1.0f;
    private boolean paused = false;
    boolean useMainFilter = true;

    public SubLayer(int padWidth, int padHeight) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
        this.drawer = new DrawRenderer(new ShapeGeometry(ShapeType.FULL_RECTANGLE));
    }

    public void initWithShape(ShapeGeometry shape) {
        drawer = new DrawRenderer(shape);
    }

    public DrawRenderer getDrawer() {
        return drawer;
    }

    public void setPadSize(int width, int height) {
        this.padWidth = width;
        this.padHeight = height;
    }

    public void setPosition(float x, float y) {
        drawer.setPosition(x, y);
    }

    public void setScale(float sx, float sy) {
        drawer.setScale(sx, sy);
    }

    public void setDrawIndex(int index) {
        this.drawIndex = index;
    }

    public void setMatrices(float[] projection, float[] texMatrix) {
        this.projection = projection;
        this.texMatrix = texMatrix;
    }

    public void setRedPercent(float value) {
        red = clamp(value);
    }

    public void setGreenPercent(float value) {
        green = clamp(value);
    }

    public void setBluePercent(float value) {
        blue = clamp(value);
    }

    public void setAlphaPercent(float value) {
        alpha = clamp(value);
    }

    public void drawFrame() {
    }

    public void drawLayer() {
        if (!paused) {
            drawer.draw(null, projection, drawIndex, null);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void release() {
        paused = true;
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }
}
