/*
 * Extends MSSPResponseBase with fourteen String fields: four RSA and three SM2 values, then the
 * same seven repeated with a _login suffix. Each accessor reads or writes only its own field, so
 * the two groups are independent and any field left unfilled stays null. The names match
 * ParamUserReqCert's fourteen fields, so a caller can move values across by pairing each getter
 * here with the setter of the same name there.
 */
package cn.org.bjca.signet.helper.bean;

public class UserActiveResponse extends MSSPResponseBase{
    private String rsaTBSCertReq;
    private String rsaServerSign;
    private String rsaSignAlg;
    private String rsaPubKey;
    /**
     * The SM2 group has three fields and no counterpart to rsaSignAlg, so no SM2 algorithm value
     * is carried here.
     */
    private String sm2TBSCertReq;
    private String sm2ServerPubKey;
    private String sm2ServerSign;

    /**
     * Same seven names as above plus _login; setting an unsuffixed field never fills its _login
     * twin, and the reverse holds too.
     */
    private String rsaTBSCertReq_login;
    private String rsaServerSign_login;
    private String rsaSignAlg_login;
    private String rsaPubKey_login;
    private String sm2TBSCertReq_login;
    private String sm2ServerSign_login;
    private String sm2ServerPubKey_login;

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

    public String getSm2TBSCertReq() {
        return sm2TBSCertReq;
    }

    /**
     * Works without this because the parameter's lowercase tbs makes it a different name from the
     * field; renaming it to sm2TBSCertReq would turn the line into a self-assignment.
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

    public String getRsaTBSCertReq_login() {
        return rsaTBSCertReq_login;
    }

    public void setRsaTBSCertReq_login(String rsaTBSCertReq_login) {
        this.rsaTBSCertReq_login = rsaTBSCertReq_login;
    }

    public String getRsaServerSign_login() {
        return rsaServerSign_login;
    }

    public void setRsaServerSign_login(String rsaServerSign_login) {
        this.rsaServerSign_login = rsaServerSign_login;
    }

    public String getRsaSignAlg_login() {
        return rsaSignAlg_login;
    }

    public void setRsaSignAlg_login(String rsaSignAlg_login) {
        this.rsaSignAlg_login = rsaSignAlg_login;
    }

    public String getRsaPubKey_login() {
        return rsaPubKey_login;
    }

    public void setRsaPubKey_login(String rsaPubKey_login) {
        this.rsaPubKey_login = rsaPubKey_login;
    }

    public String getSm2TBSCertReq_login() {
        return sm2TBSCertReq_login;
    }

    /**
     * Uses the same case-only difference as the setter above: the parameter differs from
     * sm2TBSCertReq_login only in the case of tbs.
     */
    public void setSm2TBSCertReq_login(String sm2tbsCertReq_login) {
        sm2TBSCertReq_login = sm2tbsCertReq_login;
    }

    public String getSm2ServerSign_login() {
        return sm2ServerSign_login;
    }

    public void setSm2ServerSign_login(String sm2ServerSign_login) {
        this.sm2ServerSign_login = sm2ServerSign_login;
    }

    public String getSm2ServerPubKey_login() {
        return sm2ServerPubKey_login;
    }

    public void setSm2ServerPubKey_login(String sm2ServerPubKey_login) {
        this.sm2ServerPubKey_login = sm2ServerPubKey_login;
    }
}
