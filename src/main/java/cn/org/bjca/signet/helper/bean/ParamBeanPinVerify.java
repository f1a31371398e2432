/*
 * Write-only PIN verification parameters: a version, an access token and the PIN.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamBeanPinVerify {

	private String version;
	private String accessToken;
	private String pin;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
