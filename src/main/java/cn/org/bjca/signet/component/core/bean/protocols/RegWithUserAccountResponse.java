/*
 * Holds userId, mobile, accessToken and appPolicy strings with the error fields. Only mobile and
 * accessToken have setters, so those two can be replaced after the object exists, while userId and
 * appPolicy can only be read.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class RegWithUserAccountResponse extends MsspResponseBase {
    private String userId;
    private String mobile;
    private String accessToken;
    private String appPolicy;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppPolicy() {
        return appPolicy;
    }
}
