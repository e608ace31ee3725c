// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.BitmapDescriptor: a marker icon
// (here the hue of the default marker).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
