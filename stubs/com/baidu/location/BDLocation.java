// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one position result.
// locType follows Baidu's codes: 61 = GPS fix, 161 = network fix, 167 = no position.
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
