// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.CameraUpdate: a change of the map's
// centre or zoom (null for the part it leaves).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
