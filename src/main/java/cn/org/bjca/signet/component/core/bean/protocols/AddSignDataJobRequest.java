/*
 * Describes a signing job on top of RequestBase's token and version: algorithm policy, data type,
 * sign type, memo and a list of SignDataInfos. Each field has a plain getter and setter. The list
 * is stored by reference and is null until set, so a caller must supply one before adding items
 * through getSignDataInfos.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

public class AddSignDataJobRequest extends RequestBase {
    private String algoPolicy;
    private String dataType;
    private String signType;
    private String memo;
    private List<SignDataInfos> signDataInfos;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
