/*
 * Shorter activation parameters with a PIN and an OTP; only the OTP can be set.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamUserActive2 {

	private String pin;
	private String otp;

	public String getPin() {
		return pin;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}
}
