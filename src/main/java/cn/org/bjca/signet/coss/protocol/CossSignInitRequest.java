/*
 * Sign initialization request naming the sign job. The access token can be set but not read back.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 签名初始化请求
 */
public class CossSignInitRequest {

    private String signJobId;
    private String accessToken;

    public String getSignJobId() {
        return signJobId;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
