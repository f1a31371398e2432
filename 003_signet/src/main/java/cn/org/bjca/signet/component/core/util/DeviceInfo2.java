/*
 * Static readers for device and system details: device id, IMSI, model, OS version, location,
 * Wi-Fi SSID, ANDROID_ID and process name. getImei computes its value once and keeps it in
 * SignetConfig under "IMEI_CONFIG", so later calls return the saved value. On Android 10 and above
 * it uses a hash of ANDROID_ID plus the process name instead of the telephony id.
 */
package cn.org.bjca.signet.component.core.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.signet.component.core.bean.params.Location;

/**
 *系统信息工具类。
 *提供系统参数的获取。
 */
@SuppressLint("MissingPermission")
public class DeviceInfo2 {

    /**
     * 获取手机IMEI号，第一次保存，第二次读取。
     * @param context 上下文环境。
     * @return 返回值
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = SignetConfig.getConfig(context, "IMEI_CONFIG");
        // An empty stored value means nothing has been saved yet. Any non-empty value is returned
        // as is, even if the device or OS later changes.
        if ("".equals(imei)) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                imei = telephonyManager.getDeviceId();
            } else {
                // A SHA-1 of ANDROID_ID plus the process name is Base64-encoded. The 20-byte
                // digest becomes a 28-character string, and since it includes the process name it
                // differs between processes of the same app.
                String temp = getAndroidId(context) + getProcessName(context);
                byte[] temp_byte = CipherUtil.hash("sha1", temp.getBytes());
                imei = ValidationUtils.encodeBase64(temp_byte);
            }


            SignetConfig.saveConfig(context, "IMEI_CONFIG", imei);
        }
        return imei;
    }

    /**
     * 获取手机IMSI号。
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // From Android 10 the IMSI is not read and "" is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return telephonyManager.getSubscriberId();
        } else {
            return "";
        }

    }

    /**
     * 获取系统型号。
     * @return 返回值
     */
    public static String getModel() {
        Build b = new Build();
        return Build.MODEL;
    }

    /**
     * 获取Android系统的版本号。
     * @return 返回值
     */
    public static String getOsVersion() {
        String v = "Android ";
        v = v + Build.VERSION.RELEASE;
        return v;
    }

    /**
     * 获取地理位置信息。
     * @param context 上下文环境。
     * @return 返回值
     */
    public static Location getLocation(Context context) {
        // All fields start at 0.0. Any exception, such as a null location from the helper, leaves
        // the remaining fields at those defaults.
        Location l = new Location();
        android.location.Location ll = null;
        l.setAltitude(0.0);
        l.setLatitude(0.0);
        l.setLongitude(0.0);
        l.setTime(0.0);
        try {
            LocationHelper lh = new LocationHelper(context);
            ll = lh.getLocation();
            l.setLongitude(ll.getLongitude());
            l.setLatitude(ll.getLatitude());
            l.setAltitude(ll.getAltitude());
            l.setTime(ll.getTime());
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * 获取WIFI名称。
     * @param context 上下文
     * @return 返回值
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns the SSID exactly as WifiInfo reports it.
        return wifiInfo.getSSID();
    }

    /**
     * 获取ANDROID_ID。
     * @param context 上下文。
     * @return 返回值
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 返回当前程序的进程名。
     *
     * @param context 上下文
     * @return 返回值
     */
    public static String getProcessName(Context context) {
        String currentProcName = "";
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Finds this process by pid among the running app processes; if none matches, "" is
        // returned.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcName = processInfo.processName;
                break;
            }
        }

        return currentProcName;
    }
}
