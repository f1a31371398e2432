/*
 * Registration response with the error fields from MSSPResponseBase plus token, name, mobile, user
 * id and the app policy.
 */
package cn.org.bjca.signet.helper.bean;

/**
 * appPolicy is the policy as JSON text (AppPolicy).
 */
public class RegWithUserAccountResponse extends MSSPResponseBase {

	private String accessToken;
	private String name;
	private String mobile;
	/**
	 * userId and appPolicy have getters only, while token, name and mobile also have setters.
	 */
	private String userId;
	private String appPolicy;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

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

	public String getUserId() {
		return userId;
	}

	public String getAppPolicy() {
		return appPolicy;
	}
}
