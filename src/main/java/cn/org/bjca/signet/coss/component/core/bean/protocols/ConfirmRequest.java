/*
 * Request body that confirms a signature with a key id, the signature value, a sign job id and a
 * version, each set through its own setter.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 签名确认请求
 */
public class ConfirmRequest {

    /**
     * There are no getters, so code outside this class can only write these fields.
     */
    private String keyId;
    private String signature;
    private String signJobId;
    private String version;

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
