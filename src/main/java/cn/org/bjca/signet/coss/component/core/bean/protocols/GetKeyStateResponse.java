/*
 * Carries the key-state reply: a state string and a lock time held as a long, beside the error
 * code and message inherited from MsspResponseBase.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 密钥状态应答：lockTime单位为秒
 */
public class GetKeyStateResponse extends MsspResponseBase {

    private String state;
    private long lockTime;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getLockTime() {
        return lockTime;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }
}
