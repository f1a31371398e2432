/*
 * Holds the fields of a reply that describes one pending signing job: its job ID, sender,
 * algorithm policy, the data and its kind, a memo, a UI type, and app and client details a screen
 * can show. It extends MSSPResponseBase, and every field here is a plain getter/setter pair with
 * no checks or conversions.
 */
package cn.org.bjca.signet.helper.bean;

public class UserGetSignDataResponse extends MSSPResponseBase {
	
	private String signDataJobID;
	private String senderName;
	private String algoPolicy;
	/**
	 * Defaults to "CLEAR_DATA" when nothing sets it; calling the setter with null replaces the
	 * default with null rather than restoring it.
	 */
	private String dataType = "CLEAR_DATA";
	/**
	 * Defaults to "AUTH" in the same way; only an explicit setter call changes it.
	 */
	private String signType = "AUTH";
	private String data;
	private String memo;
	private String uiType;
	private String appId;
	private String appURL;
	private String appIconURL;
	private String clientName;
	
	public String getSignDataJobID() {
		return signDataJobID;
	}
	public void setSignDataJobID(String signDataJobID) {
		this.signDataJobID = signDataJobID;
	}
	public String getSenderName() {
		return senderName;
	}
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
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getSignType() {
		return signType;
	}
	public void setSignType(String signType) {
		this.signType = signType;
	}
	public String getUiType() {
		return uiType;
	}
	public void setUiType(String uiType) {
		this.uiType = uiType;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppURL() {
		return appURL;
	}
	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}
	public String getAppIconURL() {
		return appIconURL;
	}
	public void setAppIconURL(String appIconURL) {
		this.appIconURL = appIconURL;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
}
