/*
 * Checks LocationUtil's speed from a remembered GPS location and a new one, and its null result
 * when no provider is enabled. Robolectric's ShadowLocationManager supplies the first location
 * when getLocation is asked. The public static helpers gpsOn and fix let other tests grant fine
 * location, enable GPS and build locations the same way.
 */
package com.talrira.util.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowLocationManager;

/** The speed between the remembered fix and a new one: metres over seconds; with no provider, no fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    /** The device's GPS switched on and allowed: its shadow, which hands out fixes. */
    public static ShadowLocationManager gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the location service is fetched, so the reads that
        // follow are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    public static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void speedIsDistanceOverTime() {
        ShadowLocationManager gps = gpsOn();
        Location start = fix(39.9, 116.4);
        // Times are in milliseconds; the later location is 10 000 ms on, which is 10 s.
        start.setTime(1_000_000);
        gps.simulateLocation(start);

        LocationUtil util = LocationUtil.getInstance(RuntimeEnvironment.getApplication());
        // Asking once stores the simulated location as the one that later speeds are measured
        // from.
        util.getLocation(LocationManager.GPS_PROVIDER, location -> { });
        Location later = fix(39.9 + 0.0009, 116.4);
        later.setTime(1_010_000);
        // 0.0009° of latitude is about 100 m; the expected value uses the util's own getDistance
        // divided by 10 s, within 0.01.
        assertEquals(util.getDistance(start, later) / 10, util.getSpeed(later), 0.01);
        later.setTime(1_000_000); // no time between the fixes: no speed
        // Equal times mean zero elapsed seconds, and getSpeed returns 0 rather than dividing by
        // zero.
        assertEquals(0, util.getSpeed(later), 0);

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            // Every provider the manager lists is disabled, not just GPS, so a null provider
            // argument finds nothing to ask and gets null.
            gps.setProviderEnabled(provider, false); // no provider to ask
        }
        assertNull(util.getLocation(null, location -> { }));
    }
}
