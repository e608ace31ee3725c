/*
 * Drives the place screen's route button end to end under Robolectric. A map app package is
 * installed, location permission is granted and the network provider is enabled, all before the
 * screen is built, so the click can ask for a position. A simulated network fix then answers that
 * request, carrying an address in its extras. The first row of the resulting alert dialog is
 * clicked, and the started intent must target the installed package with origin and destination in
 * its URI.
 */
package com.android.tataufo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event place on the map: "导航" locates the user, offers the installed map app, and hands it the route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceDetailActivityTest {

    @Test
    public void theRouteGoesToTheChosenMapApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        PlaceDetailActivity place = Robolectric.buildActivity(PlaceDetailActivity.class, new Intent()
                .putExtra("lat", 39.99).putExtra("log", 116.31).putExtra("placeName", "未名湖")).setup().get();
        View route = place.findViewById(R.id.righttext);
        assertEquals(View.VISIBLE, route.getVisibility());
        // The click comes before the simulated fix, so any location request it starts is already
        // waiting when the fix arrives.
        route.performClick();

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.30);
        Bundle extras = new Bundle();
        extras.putString("address", "海淀区");
        here.setExtras(extras);
        shadowOf(locations).simulateLocation(here);
        OldScreens.idleFor(0);

        // Only one map package is installed, so the first row is expected to be that app, which
        // the package assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent navigate = shadowOf(place).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigate.getPackage());
        // Worked example: the fix at 39.98 and 116.30 prints as 39.98,116.3 because a double drops
        // its trailing zero. The origin name is the encoded address extra and the destination is
        // the encoded placeName extra. The URI itself is the failure message.
        assertTrue(navigate.toUri(0), navigate.toUri(0).contains("origin=latlng:39.98,116.3|name:"
                + android.net.Uri.encode("海淀区") + "&destination=" + android.net.Uri.encode("未名湖")));
    }
}
