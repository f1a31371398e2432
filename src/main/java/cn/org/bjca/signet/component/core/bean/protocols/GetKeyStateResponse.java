/*
 * Reports a state string and a long lockTime alongside the error fields. lockTime is primitive, so
 * an unset value reads as 0, not null.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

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
