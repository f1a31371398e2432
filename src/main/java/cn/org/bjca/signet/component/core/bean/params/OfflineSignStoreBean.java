/*
 * Holds one offline signature together with its signing certificate: policy, hash, signature,
 * certificate and a long signDate, each with a getter and setter. Compared with
 * OfflineSignDataInfos it adds signCert, and its signature accessors are named getSignatrue and
 * setSignatrue. Code that copies between the two classes must therefore map those names by hand.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class OfflineSignStoreBean {
    private String algoPolicy;
    private String hash;
    private String signatrue;
    private String signCert;
    private long signDate;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public long getSignDate() {
        return signDate;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }
}
