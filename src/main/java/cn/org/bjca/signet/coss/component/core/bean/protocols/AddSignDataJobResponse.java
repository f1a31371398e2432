/*
 * Response to creating a signing job. It extends MsspResponseBase with the algorithm policy, sign
 * type, data type, memo and a group id, all strings, plus the list of SignDataInfos to sign.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;

import java.util.List;

/**
 * 创建签名任务应答：任务号与待签数据（含签名参数）
 */
public class AddSignDataJobResponse extends MsspResponseBase {

    private String algoPolicy;
    private String signType;
    private String dataType;
    private String memo;
    private String signDataGroupId;
    /**
     * Each SignDataInfos entry holds one job id, its data and its signing parameters. The list is
     * null until set and is kept by reference.
     */
    private List<SignDataInfos> signDataInfos;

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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
