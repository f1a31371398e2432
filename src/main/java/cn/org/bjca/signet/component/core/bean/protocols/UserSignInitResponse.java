package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

/**
 * Reply to sign init, carrying the group's items and the policy, sign type and data type used to
 * sign them.
 */
public class UserSignInitResponse extends MsspResponseBase {
    /**
     * algoPolicy, signType, dataType and memo have getters but no setters in this class.
     * SignDataWithPinCallBack calls contains on algoPolicy and equalsIgnoreCase on signType, so a
     * successful reply must carry both.
     */
    private String algoPolicy;
    private String signType;
    private String dataType;
    private String memo;
    private String signDataGroupId;
    private List<SignDataInfos> signDataInfos;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMemo() {
        return memo;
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
