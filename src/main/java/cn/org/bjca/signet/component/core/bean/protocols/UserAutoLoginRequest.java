/*
 * Combines an appId, a nested DeviceInfo and an msspID, all with setters only. It does not extend
 * RequestBase, so no accessToken goes with it.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

public class UserAutoLoginRequest {
    private String appId;
    private DeviceInfo deviceInfo;
    private String msspID;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }
}
