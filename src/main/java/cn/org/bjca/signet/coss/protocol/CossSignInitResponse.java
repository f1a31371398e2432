/*
 * Sign initialization result. It holds the sender, algorithm policy, data type, signature type,
 * memo, the data itself and a signing parameter.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 签名初始化结果
 */
public class CossSignInitResponse {

    /**
     * senderName has only a setter, while the other six fields can be read and written.
     */
    private String senderName;
    private String algoPolicy;
    private String dataType;
    private String signType;
    private String memo;
    /**
     * Both data and dataType are plain strings, and this class applies no decoding.
     */
    private String data;
    private String signParame;

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignParame() {
        return signParame;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }
}
