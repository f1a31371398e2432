/*
 * Extends the authenticated base request with a signature string and a sign-data job id, both
 * stored exactly as given.
 */
package cn.org.bjca.signet.helper.bean;

public class UserSignDataFinishRequest extends MSSPRequestAuthBase {

	private String signature;
	private String signDataJobID;

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSignDataJobID(String signDataJobID) {
		this.signDataJobID = signDataJobID;
	}
}
