/*
 * Carries the fields of an unauthenticated registration request: mobile, name, app ID, device
 * details and a map of challenge responses.
 */
package cn.org.bjca.signet.helper.bean;

import java.util.HashMap;
import java.util.Map;

public class UserRegistRequest extends MSSPRequestUnAuthBase{

	private String mobile;
	private String name;
	private DeviceInfo deviceInfo;
	private String appId;
	/**
	 * Starts as an empty HashMap, so callers can put entries through the getter without a null
	 * check; the setter swaps in the caller's own map by reference.
	 */
	private Map<String,String> challengeRespList = new HashMap<String,String>();
	public Map<String, String> getChallengeRespList() {
		return challengeRespList;
	}
	public void setChallengeRespList(Map<String, String> challengeRespList) {
		this.challengeRespList = challengeRespList;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DeviceInfo getDeviceInfo() {
		// Creates an empty DeviceInfo on first read so callers can fill it in place; later reads
		// return that same instance until the setter replaces it.
		if(deviceInfo==null){
			deviceInfo = new DeviceInfo();
		}
		return deviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
}
