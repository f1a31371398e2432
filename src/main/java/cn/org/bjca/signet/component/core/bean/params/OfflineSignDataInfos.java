/*
 * Holds one offline signature record: algorithm policy, hash, signature and a long signDate that
 * reads 0 until set. OfflineSignUploadBean keeps a list of these, and signature has a setter but
 * no getter in this class.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class OfflineSignDataInfos {
    private String algoPolicy;
    private String hash;
    private String signature;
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

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getSignDate() {
        return signDate;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }
}
