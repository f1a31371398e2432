/*
 * A location listener that keeps CertRequestSigner's lastLocation field current: a new fix
 * replaces it, a newly enabled provider's last known fix fills it, and a disabled provider clears
 * it.
 */
package cn.org.bjca.signet.component.core.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 位置变化监听器
 *
  */
final class LocationTracker implements LocationListener {

    /**
     * 位置信息持有者
     */
    private CertRequestSigner holder;

    /**
     * 构造函数
     *
     * @param holder 位置信息持有者
     */
    LocationTracker(CertRequestSigner holder) {
        this.holder = holder;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null updates are ignored, so the previous fix is kept.
        if (location != null) {
            this.holder.lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Needs holder.locationManager to be set; a null last-known fix leaves lastLocation
        // unchanged.
        Location location = this.holder.locationManager
                .getLastKnownLocation(s);
        if (location != null) {
            this.holder.lastLocation = location;
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        // Cleared whichever provider is disabled, even one that did not produce the stored fix.
        this.holder.lastLocation = null;
    }
}
