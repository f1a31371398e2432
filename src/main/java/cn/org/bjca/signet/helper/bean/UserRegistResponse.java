/*
 * Holds a registration reply: an access token, an SM2 public factor string, an msspID and a map of
 * challenges, all as plain getter/setter fields.
 */
package cn.org.bjca.signet.helper.bean;

import java.util.HashMap;
import java.util.Map;

public class UserRegistResponse extends MSSPResponseBase {
	
	private String accessToken;
	private String sm2PubFactor;
	private String msspID;
	/**
	 * Starts empty rather than null, so a reply without challenges still yields a map that can be
	 * iterated; the setter stores the given map itself.
	 */
	private Map<String,String> challengesMap = new HashMap<String,String>();
	
	public Map<String, String> getChallengesMap() {
		return challengesMap;
	}
	public void setChallengesMap(Map<String, String> challengesMap) {
		this.challengesMap = challengesMap;
	}
	public String getSm2PubFactor() {
		return sm2PubFactor;
	}
	public void setSm2PubFactor(String sm2PubFactor) {
		this.sm2PubFactor = sm2PubFactor;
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
