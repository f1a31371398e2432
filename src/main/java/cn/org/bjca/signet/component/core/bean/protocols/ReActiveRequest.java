/*
 * Bundles three values for a re-activation request: an app id, an msspID string and a DeviceInfo.
 * Each is set and read through plain accessors with no checks.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

public class ReActiveRequest {
    private String appId;
    private String msspID;
    private DeviceInfo deviceInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * There is no null check, and a field never set stays null.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
