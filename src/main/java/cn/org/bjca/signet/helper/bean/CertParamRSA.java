/*
 * Write-only holder for an encrypted PIN.
 */
package cn.org.bjca.signet.helper.bean;

public class CertParamRSA {

	private String encPin;

	public void setEncPin(String encPin) {
		this.encPin = encPin;
	}
}
