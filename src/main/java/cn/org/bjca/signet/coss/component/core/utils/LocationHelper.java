/*
 * Finds the newest last-known location across the enabled providers, without requesting fresh
 * updates.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取设备最近一次的位置
 */
public class LocationHelper {

    private LocationManager locationManager;

    public LocationHelper(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The most recent fix any provider holds, or null when none has one.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location best = null;
        // getProviders(true) lists only enabled providers, so with none enabled the loop is
        // skipped and null is returned.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the larger getTime. On a tie the provider seen first wins, and
            // providers with no cached fix are skipped.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
