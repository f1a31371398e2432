/*
 * Holds an algorithm name, a tbs value and a signature as three mutable String fields with direct
 * getters and setters; each is null until set.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamGenP10 {
    private String algo;
    private String tbs;
    private String signature;

    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String getTbs() {
        return tbs;
    }

    public void setTbs(String tbs) {
        this.tbs = tbs;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
