package cn.org.bjca.signet.helper.bean;

import java.util.Map;

/**
 * certParams maps a certificate policy id to its key parameters (base64 JSON).
 */
public class UserActiveRequest2 extends MSSPRequestAuthBase {

	private String encPin4Back;
	private Map<String, String> certParams;

	public void setEncPin4Back(String encPin4Back) {
		this.encPin4Back = encPin4Back;
	}

	public void setCertParams(Map<String, String> certParams) {
		this.certParams = certParams;
	}
}
