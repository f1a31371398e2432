/*
 * Carries a taskID and raw signData bytes on top of MsspRequestAuthBase, for finishing a user
 * document signing.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

public class UserSignDocuFinishRequest extends MsspRequestAuthBase{

    private String taskID;
    private byte[] signData;

    public UserSignDocuFinishRequest(){

    }

    /**
     * Hands appId to the base constructor, while the empty constructor above uses the base
     * no-argument one.
     */
    public UserSignDocuFinishRequest(String appId){
        super(appId);
    }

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
