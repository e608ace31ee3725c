// Stand-in for the LanSo video SDK's com.lansosdk.box.ShapeGeometry: the vertex shape a layer is
// drawn with (see ShapeType). It only records the shape; no vertex buffers are built.
package com.lansosdk.box;

public class ShapeGeometry {

    protected final ShapeType type;

    public ShapeGeometry(ShapeType type) {
        this.type = type;
    }
}
