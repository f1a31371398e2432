/*
 * Static helpers that read device facts from Android system services: telephony identifiers, the
 * model, the OS version string, the Wi-Fi SSID and a last-known location. getLocationInfo starts
 * from a LocationInfo whose fields are all zero and fills it from CertRequestSigner's last
 * location, and it stops that listener first. Any exception, including one from a null location,
 * leaves all fields at zero.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.org.bjca.signet.component.core.bean.params.LocationInfo;

public final class DeviceInfo2 {
	
	 public static String getDeviceId2(Context context) {
		    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    return telephonyManager.getDeviceId();
	 }
	 public static String getSubscriberId2(Context context) {
		 TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 return telephonyManager.getSubscriberId();
	 }

	 /**
	  * 本机型号
	  */ 
	 public static String getModel() {
	     Build build = new Build();
	     // MODEL is a static field, and the new Build instance is used only to reach it.
	     return build.MODEL;
	 } 
	 
	 /**
	  * 系统版本
	  */
	 public static String getSystemVersion() {
		 // The release string gets a prefix, so release "10" gives "Android 10".
		 return "Android " + android.os.Build.VERSION.RELEASE;
	 } 
	 
	 private static LocationInfo getLocationInfo(Context context) {
		 LocationInfo locationInfo = new LocationInfo();
		 locationInfo.setAltitude(0);
		 locationInfo.setLatitude(0);
		 locationInfo.setLongitude(0);
		 locationInfo.setTime(0);
		 try {
			 CertRequestSigner locationTracer = new CertRequestSigner(context);
			 Location location = locationTracer.getLastLocation();
			 // The listener is removed before the location is read, so updates stop even when the
			 // location is null.
			 locationTracer.locationManager.removeUpdates(locationTracer.locationListener);
			 locationInfo.setLongitude(location.getLongitude());
			 locationInfo.setLatitude(location.getLatitude());
			 locationInfo.setAltitude(location.getAltitude());
			 locationInfo.setTime(location.getTime());
		 }catch(Exception e){			 
		 }
		 return locationInfo;
	 }
	 
	    public static String getWifiSsid(Context context) {
	        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        // getSSID returns the name as WifiInfo reports it, which can be wrapped in double
	        // quotes.
	        return wifiInfo.getSSID();

	    }

}
