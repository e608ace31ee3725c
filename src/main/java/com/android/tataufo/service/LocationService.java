/*
 * Runs once per start request. It takes the newest last-known fix among the enabled providers, and
 * stores its latitude, longitude and time in the private "location" preferences. It then stops. No
 * new fix is requested. If permission is missing or no provider has a fix, nothing is written and
 * the old values stay.
 */
package com.android.tataufo.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * 定位服务: stores the last known position (prefs "location") and stops.
 */
public class LocationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Location location = lastKnownLocation();
		if (location != null) {
			// Coordinates are stored as strings made by String.valueOf, so readers must parse them
			// back to doubles.
			SharedPreferences.Editor editor = getSharedPreferences("location", Context.MODE_PRIVATE).edit();
			editor.putString("latitude", String.valueOf(location.getLatitude()));
			editor.putString("longitude", String.valueOf(location.getLongitude()));
			editor.putLong("time", location.getTime());
			// commit writes synchronously before the service stops, so the values are on disk by
			// stopSelf.
			editor.commit();
		}
		// stopSelf(startId) stops only if no newer start request arrived, so overlapping starts
		// each get handled.
		stopSelf(startId);
		// START_NOT_STICKY keeps the system from restarting this service after it is killed.
		return START_NOT_STICKY;
	}

	private Location lastKnownLocation() {
		// Either coarse or fine permission is enough; only when both are denied does the lookup
		// give up.
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			// getProviders(true) lists only enabled providers, so disabled ones are never asked.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				// The fix with the larger getTime wins. For example, gps at 1000 and network at
				// 2000 gives the network fix.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// A SecurityException from any provider drops every result found so far and yields
			// null.
			return null;
		}
		return best;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so components can only start this service, not bind to it.
		return null;
	}
}
