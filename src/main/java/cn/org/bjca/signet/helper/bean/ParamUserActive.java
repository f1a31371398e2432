/*
 * User activation parameters. Only otp and msspID can be set; pin and token are read-only.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamUserActive {

	private String pin;
	private String otp;
	private String token;
	private String msspID;

	public String getPin() {
		return pin;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getToken() {
		return token;
	}

	public String getMsspID() {
		return msspID;
	}

	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}
}
