/*
 * Response adding a signing algorithm name and a hash as strings; both stay null until their
 * setters run.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuInitResponse extends MsspResponseBase {
    private String signAlgo;
    private String hash;

    public String getSignAlgo() {
        return signAlgo;
    }

    public void setSignAlgo(String signAlgo) {
        this.signAlgo = signAlgo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
