package cn.org.bjca.signet.helper.bean;

import java.util.Map;

/**
 * certs maps a certificate policy id to its certificate.
 */
public class UserReqCertResponse2 extends MSSPResponseBase {

	private String mobile;
	private Map<String, String> certs;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Map<String, String> getCerts() {
		return certs;
	}
}
