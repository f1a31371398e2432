/*
 * Signing result that returns the certificate, the signature value and the sign id together with a
 * pin string, on top of the inherited error fields.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 签名结果（带回PIN码）
 */
public class CossSignPinResult extends CossResultBase {

    private String cert;
    private String signature;
    private String signId;
    /**
     * The pin is held as a plain String for as long as this object is reachable.
     */
    private String pin;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
