/*
 * Describes one signature result (the job ID, the signature, the business ID and the certificate)
 * as string properties; ResultEntity keeps these in its signDatas list.
 */
package cn.org.bjca.signet.sdk;

import java.io.Serializable;

public class SignDataReturnInfo implements Serializable {
    /**
     * Fixed at 1, so serialized forms stay readable after compatible field changes; changing this
     * number makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String signDataJobID;
    private String signature;
    private String businessId;
    private String cert;


    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

}
