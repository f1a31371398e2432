/*
 * Serializable record of one signing job that holds its job id, the data to sign, the resulting
 * signature and a signing parameter string, all Strings.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

import java.io.Serializable;

/**
 * 待签数据与签名值
 */
public class SignDataInfos implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable while the fields stay compatible;
     * changing it breaks deserialization of existing streams.
     */
    private static final long serialVersionUID = 1L;

    private String signDataJobID;
    private String data;
    private String signature;
    /**
     * Java serialization matches fields by name, so renaming signParame changes the serialized
     * form.
     */
    private String signParame;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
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
