/*
 * Registration properties with full getters and setters: name, mobile number, access token and
 * user id.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamSetRegProperty {

	private String name;
	private String mobile;
	private String accessToken;
	private String msspID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getMsspID() {
		return msspID;
	}

	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}
}
