// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a position fix
// (android.location.Location) with the address the SDK would resolve for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address = "";

    public AMapLocation(Location location) {
        super(location);
        if (location.getExtras() != null && location.getExtras().getString("address") != null) {
            address = location.getExtras().getString("address");
        }
    }

    public String getAddress() {
        return address;
    }
}
