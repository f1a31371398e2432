/*
 * Holds three SM2-prefixed String values with plain getters and setters and no validation; each
 * field is null until set.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class Sm2P10ParamBean {
    private String sm2TBSCertReq;
    private String sm2ServerPubKey;
    private String sm2ServerSign;

    public String getSm2TBSCertReq() {
        return sm2TBSCertReq;
    }

    public void setSm2TBSCertReq(String sm2tbsCertReq) {
        // The parameter differs from the field only in letter case, which is what lets this
        // assignment reach the field without this; giving the parameter the field's exact name
        // would make the line assign the parameter to itself.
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
