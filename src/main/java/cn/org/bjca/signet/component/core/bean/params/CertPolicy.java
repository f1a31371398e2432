/*
 * A plain data bean for one certificate policy, the element type of AppPolicy's certificate list.
 * Each string field has a getter and a setter and passes its value through unchanged, with no
 * checks. keyLength has only a getter, so nothing here sets it, and it reads 0 unless it is set
 * elsewhere.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CertPolicy {
    private String id;
    private String algoPolicy;
    private String signType;
    private String certGenType;
    private String usePINPolicy;
    private int keyLength;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getCertGenType() {
        return certGenType;
    }

    public void setCertGenType(String certGenType) {
        this.certGenType = certGenType;
    }

    public String getUsePINPolicy() {
        return usePINPolicy;
    }

    public void setUsePINPolicy(String usePINPolicy) {
        this.usePINPolicy = usePINPolicy;
    }

    public int getKeyLength() {
        return keyLength;
    }
}
