/*
 * Carries an authenticated signing request: a job ID, the signature algorithm name, the hash data
 * and an extra parameter string, each a plain getter/setter field with no checks.
 */
package cn.org.bjca.signet.helper.bean;

public class UserSignDataRequest extends MSSPRequestAuthBase{
	private String signDataJobID;
	private String signAlgo;
	/**
	 * Kept as a String, so any binary hash must already be encoded as text by the caller before it
	 * is set.
	 */
	private String hashData;
	private String signParame;
	
	public String getSignDataJobID() {
		return signDataJobID;
	}
	public void setSignDataJobID(String signDataJobID) {
		this.signDataJobID = signDataJobID;
	}
	public String getSignAlgo() {
		return signAlgo;
	}
	public void setSignAlgo(String signAlgo) {
		this.signAlgo = signAlgo;
	}
	public String getHashData() {
		return hashData;
	}
	public void setHashData(String hashData) {
		this.hashData = hashData;
	}
	public String getSignParame() {
		return signParame;
	}
	public void setSignParame(String signParame) {
		this.signParame = signParame;
	}

}
