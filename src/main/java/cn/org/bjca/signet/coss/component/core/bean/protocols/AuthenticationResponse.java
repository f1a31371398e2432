/*
 * Carries seven string fields about a signing job: job id, hash of the data waiting to be signed,
 * algorithm policy, sign type, memo, data type and sign parameters. Unlike the request and result
 * types beside it, it extends no base class, so these seven fields are all it holds. Plain
 * accessors set and read each field, and toString joins them all into one line of text.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

public class AuthenticationResponse {
    /**
     * 待签名工作 ID
     */
    private String signJobId;

    /**
     * 待签名数据 hash
     */
    private String waitSignJobHash;

    /**
     * 签名原文、hash 算法标识
     */
    private String algoPolicy;
    private String signType;
    private String memo;
    private String dataType;
    /**
     * 签名参数
     */
    private String signParame;

    public String getSignJobId() {
        return signJobId;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public String getWaitSignJobHash() {
        return waitSignJobHash;
    }

    public void setWaitSignJobHash(String waitSignJobHash) {
        this.waitSignJobHash = waitSignJobHash;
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

    public String getSignParame() {
        return signParame;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }

    /**
     * Builds text of the form AuthenticationResponse{signJobId='...', waitSignJobHash='...', ...},
     * with each field in declaration order and single-quoted. A null field still prints inside the
     * quotes, for example memo='null', so an unset field cannot be told apart from the literal
     * string "null".
     */
    @Override
    public String toString() {
        return "AuthenticationResponse{" +
                "signJobId='" + signJobId + '\'' +
                ", waitSignJobHash='" + waitSignJobHash + '\'' +
                ", algoPolicy='" + algoPolicy + '\'' +
                ", signType='" + signType + '\'' +
                ", memo='" + memo + '\'' +
                ", dataType='" + dataType + '\'' +
                ", signParame='" + signParame + '\'' +
                '}';
    }
}
