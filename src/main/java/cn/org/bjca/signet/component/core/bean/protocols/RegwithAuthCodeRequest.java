/*
 * Holds an appId, an authCode, a nested DeviceInfo and a user type, with setters only. It stands
 * apart from RequestBase, so it includes no token or version.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

public class RegwithAuthCodeRequest {
    private String appId;
    private String authCode;
    private DeviceInfo deviceInfo;
    private String userType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
