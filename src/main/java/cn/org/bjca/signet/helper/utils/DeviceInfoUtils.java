/*
 * Reads device identifiers and surroundings through Android system services and Build constants.
 * Each static method stands alone, with no shared state and no required call order. getLocation
 * fills a LocationInfo from GPSUtils and falls back to zero for every field when the lookup fails.
 */
package cn.org.bjca.signet.helper.utils;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.org.bjca.signet.helper.bean.LocationInfo;

public class DeviceInfoUtils {

    /**
     * 获取手机 IMEI
     */
    public static String getDeviceId(Context context){
        // The cast assumes the telephony service is present, and the identifier is returned
        // exactly as TelephonyManager reports it.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        return deviceId;
    }

    public static String getMobile(Context context){
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Despite the method name, this returns TelephonyManager's subscriber ID rather than a
        // phone number.
        String mobileId = tm.getSubscriberId();
        return mobileId;
    }

    public static String getName(){
        // MODEL is a static constant, so the Build instance is only a way to reach it.
        Build build = new Build();
        String phoneName = build.MODEL;
        return phoneName;
    }

    public static String getOSVersion(){
        // For example, a release of "9" yields "Android 9", while getOS returns the same prefix,
        // trailing space included, with no version.
        return "Android "+String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getOS(){
        return "Android ";
    }

    public static LocationInfo getLocation(Context context){
        LocationInfo locationInfo = new LocationInfo();

        // Presetting zeros means any failure below still returns a complete result instead of
        // null.
        locationInfo.setAltitude(0);
        locationInfo.setLatitude(0);
        locationInfo.setLongitude(0);
        locationInfo.setTime(0);

        try{
            // If gps.getLocation returns null, the first getter throws NullPointerException. The
            // empty catch swallows it, and the zeros set above stand.
            GPSUtils gps = new GPSUtils(context);
            Location location = gps.getLocation();
            locationInfo.setLongitude(location.getLongitude());
            locationInfo.setLatitude(location.getLatitude());
            locationInfo.setAltitude(location.getAltitude());
            locationInfo.setTime(location.getTime());
        }catch (Exception e){

        }

        return locationInfo;
    }

    public static String getWifiSSID(Context context){
        // The SSID is returned as WifiInfo gives it, with no trimming or unquoting.
        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifimanager.getConnectionInfo();
        return wifiInfo.getSSID();
    }
}
