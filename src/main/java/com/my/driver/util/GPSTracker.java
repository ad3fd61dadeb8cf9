package com.my.driver.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the last known position from the platform's LocationManager, GPS first, then network.
 */
public class GPSTracker {
    private final Context mContext;

    public GPSTracker(Context context) {
        mContext = context;
    }

    /**
     * Null when location permission is missing or no provider has a fix yet.
     */
    public Location getLocation() {
        // Either fine or coarse permission is enough; without both, getLastKnownLocation would
        // throw SecurityException.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read and no new one is requested, so the position may be old.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * The last known latitude, 0 when there is none.
     */
    public double getLatitude() {
        Location location = getLocation();
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * Returns 0 when there is no fix. Each call asks the manager again, so a latitude and
     * longitude read one after the other may come from different fixes.
     */
    public double getLongitude() {
        Location location = getLocation();
        return location != null ? location.getLongitude() : 0;
    }
}
