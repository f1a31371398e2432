/*
 * Holds the same three SM2-prefixed String fields as Sm2P10ParamBean in the params package, with
 * the same accessor names and no validation.
 */
package cn.org.bjca.signet.helper.bean;

public class SM2P10ParamBean {
    private String sm2TBSCertReq;
    private String sm2ServerPubKey;
    private String sm2ServerSign;

    public String getSm2TBSCertReq() {
        return sm2TBSCertReq;
    }

    /**
     * The parameter name differs from the field only by case, which is what lets this assignment
     * reach the field.
     */
    public void setSm2TBSCertReq(String sm2tbsCertReq) {
        sm2TBSCertReq = sm2tbsCertReq;
    }

    public String getSm2ServerPubKey() {
        return sm2ServerPubKey;
    }

    public void setSm2ServerPubKey(String sm2ServerPubKey) {
        this.sm2ServerPubKey = sm2ServerPubKey;
    }

    public String getSm2ServerSign() {
        return sm2ServerSign;
    }

    public void setSm2ServerSign(String sm2ServerSign) {
        this.sm2ServerSign = sm2ServerSign;
    }
}
