// Stand-in for the LanSo video SDK's com.lansosdk.box.ShapeType: the shapes a layer can be drawn
// with.
package com.lansosdk.box;

public enum ShapeType {
    FULL_RECTANGLE,
    RECTANGLE
}
