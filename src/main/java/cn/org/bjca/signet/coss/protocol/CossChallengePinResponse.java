/*
 * Read-only result of a challenge signing initialization: algorithm policy, signature type and
 * memo text.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 挑战签名初始化结果
 */
public class CossChallengePinResponse {

    private String algoPolicy;
    private String signType;
    private String memo;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public String getMemo() {
        return memo;
    }
}
