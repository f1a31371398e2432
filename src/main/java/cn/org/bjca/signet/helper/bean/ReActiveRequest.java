/*
 * Extends MSSPRequestBase with a mobile number, an app id and a DeviceInfo that is created on
 * first read.
 */
package cn.org.bjca.signet.helper.bean;

public class ReActiveRequest extends MSSPRequestBase{
    private String mobile;
    private String appId;
    private DeviceInfo deviceInfo;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Creates the DeviceInfo lazily so this getter never returns null: the first call on a fresh
     * bean stores a new DeviceInfo, later calls return that same object, and after
     * setDeviceInfo(null) the next call creates another.
     */
    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null){
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
