/*
 * Extends RequestBase with a taskID string and a raw signData byte array. The array is stored and
 * returned as the same object, so a change made through either reference shows in both.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuFinishRequest extends RequestBase {
    private String taskID;
    private byte[] signData;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }
}
