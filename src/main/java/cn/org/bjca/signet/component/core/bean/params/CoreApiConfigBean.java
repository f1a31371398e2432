/*
 * Adds three string-valued settings to SignetConfigBean: useSelfSignCert, keyBoardResetShow and
 * appId. Each getter and setter pair stores and returns its value unchanged, so callers must
 * interpret the flag strings themselves.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CoreApiConfigBean extends SignetConfigBean {
    private String useSelfSignCert;
    private String keyBoardResetShow;
    private String appId;
    public String getUseSelfSignCert() {
        return useSelfSignCert;
    }
    public void setUseSelfSignCert(String useSelfSignCert) {
        this.useSelfSignCert = useSelfSignCert;
    }
    public String getKeyBoardResetShow() {
        return keyBoardResetShow;
    }
    public void setKeyBoardResetShow(String keyBoardResetShow) {
        this.keyBoardResetShow = keyBoardResetShow;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
