/*
 * Confirmation result that holds the user's mssp id, name, mobile number, access token and a
 * policy string.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 签名确认结果
 */
public class ConfirmResponse {

    /**
     * msspId has a setter but no getter, unlike the other four fields.
     */
    private String msspId;
    private String name;
    private String mobile;
    private String accessToken;
    /**
     * The policy is kept as a raw string; callers must parse it themselves.
     */
    private String policy;

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
