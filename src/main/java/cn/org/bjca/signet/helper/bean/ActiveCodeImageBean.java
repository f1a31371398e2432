/*
 * Write-only holder for an authorization code and an app id.
 */
package cn.org.bjca.signet.helper.bean;

public class ActiveCodeImageBean {

	private String autCode;
	private String appId;

	public void setAutCode(String autCode) {
		this.autCode = autCode;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
