/*
 * Carries an authenticated request that closes a document signing task, pairing a task ID with raw
 * signature bytes. It can be built empty, or with an access token that is passed on to the base.
 */
package cn.org.bjca.signet.helper.bean;

public class UserSignDocuFinishRequest extends MSSPRequestAuthBase {

	private String taskID;
	/**
	 * The getter and setter pass the array by reference, so later changes a caller makes to the
	 * array show up in this request.
	 */
	private byte[] signData;
	
	public UserSignDocuFinishRequest(){
		super();
	}
	
	public UserSignDocuFinishRequest(String accessToken){
		super(accessToken);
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
