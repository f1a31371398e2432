/*
 * Holds device details reported to the server: identifiers, OS version, device name, Wi-Fi SSID
 * and app version.
 */
package cn.org.bjca.signet.helper.bean;

public class DeviceInfo {

	private String imei;
	private String imsi;
	private String osVersion;
	private String deviceName;
	private String wifiSSID;
	private String appVersion;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * deviceName and appVersion have setters only, while the other four fields can also be read.
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
