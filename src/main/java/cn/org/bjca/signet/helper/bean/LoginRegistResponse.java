/*
 * Login or registration response. It inherits the error code and message from MSSPResponseBase and
 * adds a token, user name, user id and signature image.
 */
package cn.org.bjca.signet.helper.bean;

public class LoginRegistResponse extends MSSPResponseBase {

	private String accessToken;
	private String userName;
	private String msspID;
	/**
	 * signImage has a getter only, unlike the other three fields.
	 */
	private String signImage;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMsspID() {
		return msspID;
	}

	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}

	public String getSignImage() {
		return signImage;
	}
}
