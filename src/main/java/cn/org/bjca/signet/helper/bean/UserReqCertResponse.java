/*
 * Holds a certificate reply with four certificate strings, pairing RSA and SM2 with plain and
 * login variants in the same way as the request fields, plus a mobile number and an msspID.
 */
package cn.org.bjca.signet.helper.bean;

public class UserReqCertResponse extends MSSPResponseBase {
	
	/**
	 * All four certificate fields are kept as plain strings; nothing in this class parses or
	 * checks them, so any decoding is left to the caller.
	 */
	private String rsaCert;
	private String sm2Cert;
	private String rsaCertLogin;
	private String sm2CertLogin;
	private String mobile;
	private String msspID;
	
	public String getRsaCert() {
		return rsaCert;
	}
	public void setRsaCert(String rsaCert) {
		this.rsaCert = rsaCert;
	}
	public String getSm2Cert() {
		return sm2Cert;
	}
	public void setSm2Cert(String sm2Cert) {
		this.sm2Cert = sm2Cert;
	}
	public String getRsaCertLogin() {
		return rsaCertLogin;
	}
	public void setRsaCertLogin(String rsaCertLogin) {
		this.rsaCertLogin = rsaCertLogin;
	}
	public String getSm2CertLogin() {
		return sm2CertLogin;
	}
	public void setSm2CertLogin(String sm2CertLogin) {
		this.sm2CertLogin = sm2CertLogin;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMsspID() {
		return msspID;
	}
	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}
}
