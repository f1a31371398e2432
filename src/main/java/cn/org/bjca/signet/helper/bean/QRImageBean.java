/*
 * Extends MSSPRequestBase with six String fields, such as a state, sign token, signature,
 * certificate and eseal, each behind a direct getter and setter.
 */
package cn.org.bjca.signet.helper.bean;

public class QRImageBean extends MSSPRequestBase {

    private String state;
    private String signtoken;
    private String signature;
    private String cert;
    private String eseal;
    /**
     * Held as a String, so any level scheme is up to callers; the bean never parses it, and an
     * unset level reads as null.
     */
    private String dataLevel;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSigntoken() {
        return signtoken;
    }

    public void setSigntoken(String signtoken) {
        this.signtoken = signtoken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getEseal() {
        return eseal;
    }

    public void setEseal(String eseal) {
        this.eseal = eseal;
    }

    public String getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(String dataLevel) {
        this.dataLevel = dataLevel;
    }
}
