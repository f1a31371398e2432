/*
 * Holds the same four RSA-prefixed String fields as RsaP10ParamBean in the params package, with
 * identical accessor names, so a value set on one can be copied to the other field by field.
 */
package cn.org.bjca.signet.helper.bean;

public class RSAP10ParamBean {
    /**
     * Each field is null until set; the setters take any String, including null, without checks.
     */
    private String rsaTBSCertReq;
    private String rsaServerSign;
    private String rsaSignAlg;
    private String rsaPubKey;

    public String getRsaTBSCertReq() {
        return rsaTBSCertReq;
    }

    public void setRsaTBSCertReq(String rsaTBSCertReq) {
        this.rsaTBSCertReq = rsaTBSCertReq;
    }

    public String getRsaServerSign() {
        return rsaServerSign;
    }

    public void setRsaServerSign(String rsaServerSign) {
        this.rsaServerSign = rsaServerSign;
    }

    public String getRsaSignAlg() {
        return rsaSignAlg;
    }

    public void setRsaSignAlg(String rsaSignAlg) {
        this.rsaSignAlg = rsaSignAlg;
    }

    public String getRsaPubKey() {
        return rsaPubKey;
    }

    public void setRsaPubKey(String rsaPubKey) {
        this.rsaPubKey = rsaPubKey;
    }
}
