// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: without Baidu's service,
// start() takes the device's last known position from Android's LocationManager (GPS, then
// network) and hands it to the registered listeners on the main thread; with no permission or no
// fix they get locType 167.
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Each call posts one lookup, whatever the scan span. Baidu's client repeats requests at that
     * interval when the span is 1000 ms or more.
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        boolean fine = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
                == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && (fine || coarse)) {
            try {
                if (fine && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
                    Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gps != null) {
                        return new BDLocation(61, gps.getLatitude(), gps.getLongitude());
                    }
                }
                // In Device_Sensors mode this still falls back to the network fix, whereas Baidu's
                // client uses only the GPS in that mode.
                Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (network != null) {
                    return new BDLocation(161, network.getLatitude(), network.getLongitude());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new BDLocation(167, 0, 0);
    }
}
