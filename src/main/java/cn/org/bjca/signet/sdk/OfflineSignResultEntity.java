/*
 * Holds the outcome of an offline signature: the certificate, the original text, the signature,
 * its hash and the hash policy, plus status and msg. It does not extend ResultEntity, so it keeps
 * its own status and msg and cannot be passed where a ResultEntity is expected.
 */
package cn.org.bjca.signet.sdk;

import java.io.Serializable;

public class OfflineSignResultEntity implements Serializable {
    private String signCert;
    private String text;
    private String signatrue;
    private String hash;
    private String hashPolicy;

    /**
     * Status is a free String; nothing in this class ties it to the ResultCode constants.
     */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHashPolicy() {
        return hashPolicy;
    }

    public void setHashPolicy(String hashPolicy) {
        this.hashPolicy = hashPolicy;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
