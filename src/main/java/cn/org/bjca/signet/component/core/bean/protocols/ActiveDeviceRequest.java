/*
 * Assembles an app ID, a user type string and three nested beans: DeviceInfo, UserInfo and
 * EnterpriseInfo. It does not extend RequestBase, so it carries no accessToken or version. The
 * setters store the nested objects by reference, and any object left unset stays null.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseInfo;
import cn.org.bjca.signet.component.core.bean.params.UserInfo;

public class ActiveDeviceRequest {
    private String appId;
    private DeviceInfo deviceInfo;
    private String userType;
    private UserInfo userInfo;
    private EnterpriseInfo enterpriseInfo;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setEnterpriseInfo(EnterpriseInfo enterpriseInfo) {
        this.enterpriseInfo = enterpriseInfo;
    }
}
