/*
 * Holds four RSA-prefixed String values as a mutable bean with one getter and one setter per
 * field; nothing is validated, converted or derived.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class RsaP10ParamBean {
    /**
     * Every field starts null and stays null until its setter runs, so a caller reading an unset
     * bean gets null, not an empty string.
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
