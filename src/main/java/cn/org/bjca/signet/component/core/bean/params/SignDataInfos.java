/*
 * Holds one item of a signing job: job ID, business ID, data, signature and a signParame string.
 * Each field has a plain getter and setter, with null as the unset value. AddSignDataJobRequest
 * and AddSignDataJobResponse both carry lists of this type, so a field added here appears in both.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class SignDataInfos {
    private String signDataJobID;
    private String businessId;
    private String data;
    private String signature;
    private String signParame;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignParame() {
        return signParame;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }
}
