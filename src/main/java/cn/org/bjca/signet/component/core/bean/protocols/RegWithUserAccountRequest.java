/*
 * Extends RequestBase with an appId, an authCode, a string-to-string userInfo map and a nested
 * DeviceInfo, each with a getter and setter. The map and the DeviceInfo are stored by reference,
 * so edits made to them after setting still change this request.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

import java.util.Map;

public class RegWithUserAccountRequest extends RequestBase {
    private String appId;
    private String authCode;
    private Map<String, String> userInfo;
    private DeviceInfo deviceInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
