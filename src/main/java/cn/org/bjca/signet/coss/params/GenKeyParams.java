/*
 * Carries one item of the key generation and certificate application exchange. Its fields match
 * the array items described for CossGenKeyResponse and CossReqCertResponse, and it adds
 * clientSecret and clientSign.
 */
package cn.org.bjca.signet.coss.params;

/**
 * 生成密钥及申请证书的单项参数
 */
public class GenKeyParams {

    private String id;
    private String clientSecret;
    /**
     * Together with hash and cert, p10 has both a getter and a setter.
     */
    private String p10;
    private String hash;
    /**
     * signParam and certStatus have getters only, while clientSecret and clientSign have setters
     * only.
     */
    private String signParam;
    private String clientSign;
    private String cert;
    private String certStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSignParam() {
        return signParam;
    }

    public void setClientSign(String clientSign) {
        this.clientSign = clientSign;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertStatus() {
        return certStatus;
    }
}
