/*
 * Plain holder for eight strings that describe a device and its app, each in a private field with
 * a getter and setter that store or return the value as given. Every field starts null, and no
 * setter checks its input.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * The same mutable instance can be nested as deviceInfo in ActiveDeviceRequest, PrecheckRequest,
 * RegWithUserAccountRequest, RegwithAuthCodeRequest and UserAutoLoginRequest, so a field added
 * here reaches all five.
 */
public class DeviceInfo {
    private String imei;
    private String imsi;
    private String osVersion;
    private String deviceName;
    private String wifiSSID;
    private String appVersion;
    private String id;
    private String mobile;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
