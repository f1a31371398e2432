/*
 * Registration request sent without an access token. It carries an authorization code, an app id,
 * a user info map and device details.
 */
package cn.org.bjca.signet.helper.bean;

import java.util.Map;

public class RegWithUserAccountRequest extends MSSPRequestUnAuthBase {

	private String authCode;
	private String appId;
	/**
	 * The user info is a free-form string map, so its keys are whatever the caller puts in.
	 */
	private Map<String, String> userInfo;
	/**
	 * Nested DeviceInfo is sent as a sub-object of the request.
	 */
	private DeviceInfo deviceInfo;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Map<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
