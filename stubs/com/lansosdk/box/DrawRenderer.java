// Stand-in for the LanSo video SDK's com.lansosdk.box.DrawRenderer: places one layer's quad on
// the pad (size, position, rotation, scale, crop, flip). It keeps these values; the GL draw calls
// of the SDK are not rebuilt, so the draw methods only take part when the pad is paused.
package com.lansosdk.box;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class DrawRenderer {

    private final ShapeGeometry shape;
    private float width;
    private float height;
    private float x;
    private float y;
    private float rotate;
    private float vertexScaleX = 1.0f;
    private float vertexScaleY = 1.0f;
    private float[] cropRect = new float[]{0.0f, 1.0f, 0.0f, 1.0f};
    private boolean flipX;
    private boolean flipY;
    private boolean paused = false;

    public DrawRenderer(ShapeGeometry shape) {
        this.shape = shape;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setScale(float width, float height) {
        setSize(width, height);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setRotate(float angle) {
        this.rotate = angle;
    }

    public void setRotation(float angle) {
        setRotate(angle);
    }

    public void setVertexScale(float sx, float sy) {
        this.vertexScaleX = sx;
        this.vertexScaleY = sy;
    }

    public void setAspectScale(float sx, float sy) {
        setVertexScale(sx, sy);
    }

    public void setCropRect(float hStart, float hEnd, float vStart, float vEnd) {
        cropRect = new float[]{hStart, hEnd, vStart, vEnd};
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * Back to the unflipped, unrotated quad.
     */
    public void resetDraw() {
        flipX = false;
        flipY = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Puts the picture of the layer's last rendered texture, if that texture holds one (a camera
     * frame), on the surface being drawn.
     */
    public void draw(FilterRenderer effects, float[] projection, int drawIndex, GPUImageFilter extra) {
        if (effects != null) {
            ThemeResources.drawPicture(FrameBuffer.getPicture(effects.getLastTexture()));
        }
    }

    public void draw(FilterRenderer effects, int textureId, float[] projection, float[] texMatrix, GPUImageFilter extra) {
    }

    public void drawLayerTexture(FilterRenderer effects, int textureId, float[] projection, float[] texMatrix, GPUImageFilter extra) {
    }

    public void drawTexture(FilterRenderer effects, int textureId, float[] projection, float[] texMatrix, GPUImageFilter extra) {
    }

    public void drawToFrameBuffer(FrameBuffer target, int textureId) {
    }
}
