// Stand-in for the LanSo video SDK's com.lansosdk.box.RectangleMesh: a rectangle shape whose
// texture coordinates can be scaled. It records the scale; no vertex buffers are built.
package com.lansosdk.box;

public class RectangleMesh extends ShapeGeometry {

    private float textureScale = 1.0f;

    public RectangleMesh(ShapeType type) {
        super(type);
    }

    public void setTextureScale(float scale) {
        this.textureScale = scale;
    }
}
