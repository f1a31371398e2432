/*
 * Client key generation parameters. Only otp has a setter; keyid, pin and keyType are read-only.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamGenClientKey {

	private String keyid;
	private String otp;
	private String pin;
	private String keyType;

	public String getKeyid() {
		return keyid;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getPin() {
		return pin;
	}

	public String getKeyType() {
		return keyType;
	}
}
