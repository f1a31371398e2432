/*
 * Collects device details for the SDK: a fixed SDK version string, a device identifier kept in
 * preferences, the IMSI, model, OS release, a location, the WiFi SSID, the Android ID and the
 * current process name. getImei is the only method with state: it reads and writes the
 * "IMEI_CONFIG" preference, and when it must make a new identifier it calls getAndroidId and
 * getCurrentProcessName. All methods are static.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.signet.coss.component.core.bean.params.Location;

/**
 * 设备信息：设备标识、系统版本、位置、WiFi 等
 */
@SuppressLint("MissingPermission")
public class DeviceInfo2 {

    /**
     * 获取 SDK 版本
     */
    public static String getSdkVersion() {
        return "2.0.5";
    }

    /**
     * 获取设备标识（缓存在 IMEI_CONFIG 中）
     * 
     * Android Q 以下使用 IMEI + 包名；无法取得时基于 Android ID + 进程名生成
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String key = "IMEI_CONFIG";
        // A cached value wins: once stored, it is returned without consulting the telephony
        // service, apart from the package-name suffix added below.
        String imei = PrefUtils.getString(context, key);
        
        if ("".equals(imei)) {
            // Below API 29 the TelephonyManager device id is used with the package name appended;
            // on 29 and later this is skipped and imei stays empty.
            if (Build.VERSION.SDK_INT < 29) {
                String deviceId = tm.getDeviceId();
                imei = TextUtils.isEmpty(deviceId) ? "" : deviceId + context.getPackageName();
            }
            
            // 无法获取 IMEI 时，基于 Android ID + 进程名生成唯一标识
            if (TextUtils.isEmpty(imei)) {
                // Fallback: the SHA-1 of the Android ID joined with the process name, encoded by
                // ByteEncoder, so the same two inputs always give the same identifier.
                String androidId = getAndroidId(context);
                String processName = getCurrentProcessName(context);
                String uniqueString = androidId + processName;
                imei = ByteEncoder.encode(CipherUtil.hash("sha1", uniqueString.getBytes()));
            }
            
            // The value is stored whatever its source, so the next call takes the cached branch.
            PrefUtils.putString(context, key, imei);
        }
        
        // 如果IMEI不包含包名，则加上包名（仅 Android Q 以下）
        if (!imei.contains(context.getPackageName()) && Build.VERSION.SDK_INT < 29) {
            imei = imei + context.getPackageName();
            PrefUtils.putString(context, key, imei);
        }
        
        return imei;
    }

    /**
     * 获取 IMSI
     * 
     * @param context 上下文
     * @return IMSI（Android Q 及以上返回空字符串）
     */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = (Build.VERSION.SDK_INT < 29 ? tm.getSubscriberId() : "");
        return imsi;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        new Build();
        return Build.MODEL;
    }

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取位置信息
     * 
     * @param context 上下文
     * @return 位置信息（获取失败时各项为 0）
     */
    public static Location getLocation(Context context) {
        // All four fields start at zero, so a failed lookup still returns a filled object.
        Location location = new Location();
        location.setAltitude(0.0);
        location.setLatitude(0.0);
        location.setLongitude(0.0);
        location.setTime(0.0);
        try {
            LocationHelper locationHelper = new LocationHelper(context);
            // A null from the helper throws at the first getter; the catch swallows it and all
            // four fields stay zero, since no setter has run yet.
            android.location.Location loc = locationHelper.getLocation();
            location.setLongitude(loc.getLongitude());
            location.setLatitude(loc.getLatitude());
            location.setAltitude(loc.getAltitude());
            // getTime's millisecond long is widened to the double field.
            location.setTime(loc.getTime());
        } catch (Exception e) {
            // 获取位置失败，使用默认值
        }
        return location;
    }

    /**
     * 获取 WiFi SSID
     * 
     * @param context 上下文
     * @return WiFi SSID
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The SSID is returned as WifiInfo reports it, without stripping any surrounding quotes.
        String ssid = info.getSSID();
        return ssid;
    }

    /**
     * 获取 Android ID
     * 
     * @param context 上下文
     * @return Android ID
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }


    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid; if none matches, an empty string is returned,
        // and getImei then hashes the Android ID alone.
        for (android.app.ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == myPid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
