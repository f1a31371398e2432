/*
 * Signing result that holds the certificate, token, signature value and sign id, each a String set
 * separately, plus the inherited error code and message.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 签名结果
 */
public class CossSignResult extends CossResultBase {

    private String cert;
    /**
     * Unlike CossSignPinResult, this result carries a token and no pin.
     */
    private String token;
    private String signature;
    private String signId;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }
}
