/*
 * Sign completion request. It is write-only and holds an access token, the client signature and
 * the sign job id.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 签名完成请求
 */
public class CossSignFinishRequest {

    private String accessToken;
    private String clientSignature;
    private String signJobId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientSignature(String clientSignature) {
        this.clientSignature = clientSignature;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }
}
