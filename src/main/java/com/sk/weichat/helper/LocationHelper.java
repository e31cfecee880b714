/*
 * Finds a location once per requestLocation call and keeps it in the location field. It uses the
 * first enabled provider that has a last known fix. Failing that, it asks the first enabled
 * provider for one update, which arrives later on the main looper through onLocationChanged.
 */
package com.sk.weichat.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * The device's location from Android's LocationManager: the last known fix of an enabled provider,
 * else one update asked for; 0 while there is none.
 */
public class LocationHelper implements LocationListener {
    private final Context context;
    private Location location;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public void requestLocation() {
        // Without fine location permission nothing is asked, and any earlier location stays.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                location = last;
                return;
            }
        }
        // The update comes after this returns, so hasLocation stays false until it arrives. With
        // no enabled provider there is no location at all.
        if (!providers.isEmpty()) {
            manager.requestSingleUpdate(providers.get(0), this, Looper.getMainLooper());
        }
    }

    public double getLatitude() {
        // Zero also stands for no fix, so check hasLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
