/*
 * Carries algoPolicy, dataType, signType, memo and a list of SignDataInfos on top of
 * MsspRequestAuthBase, for adding a sign-data job. Every value but the list is a plain string, and
 * every accessor reads or writes its field without checks.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;

import java.util.List;

public class AddSignDataJobRequest extends MsspRequestAuthBase {

    /**
     * 签名原文数据、hash 算法标识
     */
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

    /**
     * Keeps the given list itself, so edits made to it after this call still change what
     * getSignDataInfos returns.
     */
    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
