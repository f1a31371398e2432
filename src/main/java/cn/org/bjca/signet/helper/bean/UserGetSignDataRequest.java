/*
 * Authenticated request that adds one sign-data job id, which can be set but is not read back
 * here.
 */
package cn.org.bjca.signet.helper.bean;

public class UserGetSignDataRequest extends MSSPRequestAuthBase {

	private String signDataJobID;

	public void setSignDataJobID(String signDataJobID) {
		this.signDataJobID = signDataJobID;
	}
}
