/*
 * Picks the most recent last-known location from the GPS and network providers without asking for
 * a new fix. The held Context is used only to reach the location service, on every call.
 */
package cn.org.bjca.signet.helper.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位工具类：取最近一次的定位
 */
public class GPSUtils {

    private Context context;

    public GPSUtils(Context context) {
        this.context = context;
    }

    /**
     * @return 最近一次 GPS 或网络定位，无定位或无权限时为 null
     */
    public Location getLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                // The newer fix wins by timestamp; on a tie GPS is kept, because it is checked
                // first. A provider that throws is skipped, so the result may come from the other
                // provider alone.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 无定位权限
            } catch (IllegalArgumentException e) {
                // 无此定位方式
            }
        }
        return best;
    }
}
