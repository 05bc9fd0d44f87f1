package com.talrira.util.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The speed between the remembered fix and a new one: metres over seconds. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    @Test
    public void speedIsDistanceOverTime() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location start = new Location(LocationManager.GPS_PROVIDER);
        start.setLatitude(39.9);
        start.setLongitude(116.4);
        start.setTime(1_000_000);
        shadowOf(locationManager).simulateLocation(start);

        LocationUtil util = LocationUtil.getInstance(app);
        util.getLocation(LocationManager.GPS_PROVIDER, location -> { });
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(39.9 + 0.0009);
        later.setLongitude(116.4);
        later.setTime(1_010_000);
        assertEquals(util.getDistance(start, later) / 10, util.getSpeed(later), 0.01);
    }
}
