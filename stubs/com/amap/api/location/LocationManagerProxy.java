// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy: location
// updates from the device's own LocationManager (the SDK's network provider maps to the
// platform's network provider), handed to the listener as AMapLocation fixes.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> registered = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        String platform = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes are passed on as the platform gives them, without the SDK's conversion to
                // the GCJ-02 coordinates of its maps or its address lookup.
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        removeUpdates(listener);
        registered.put(listener, platformListener);
        manager.requestLocationUpdates(platform, minTime, minDistance, platformListener, Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platformListener = registered.remove(listener);
        if (platformListener != null) {
            manager.removeUpdates(platformListener);
        }
    }

    /** Stops every update this proxy still delivers. */
    public void destroy() {
        for (LocationListener platformListener : registered.values()) {
            manager.removeUpdates(platformListener);
        }
        registered.clear();
    }
}
