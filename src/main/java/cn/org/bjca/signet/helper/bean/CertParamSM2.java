/*
 * Pairs two SM2-prefixed String values, a public key and a parameter string, in a mutable bean
 * with no validation.
 */
package cn.org.bjca.signet.helper.bean;

public class CertParamSM2 {
    private String sm2PubKey;
    private String sm2Parame;

    public String getSm2PubKey() {
        return sm2PubKey;
    }

    public void setSm2PubKey(String sm2PubKey) {
        this.sm2PubKey = sm2PubKey;
    }

    public String getSm2Parame() {
        return sm2Parame;
    }

    public void setSm2Parame(String sm2Parame) {
        this.sm2Parame = sm2Parame;
    }
}
