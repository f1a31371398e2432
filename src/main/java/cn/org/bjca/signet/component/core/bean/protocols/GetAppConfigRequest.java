/*
 * Carries just an appId. Since it does not extend RequestBase, it has no access token.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class GetAppConfigRequest {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
