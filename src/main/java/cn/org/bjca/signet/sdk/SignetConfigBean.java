/*
 * A single-field bean holding the signing server URL, with a plain getter and setter.
 */
package cn.org.bjca.signet.sdk;

/**
 * assets/signet_config.json 中的配置
 */
public class SignetConfigBean {

	private String signetServUrl;

	public String getSignetServUrl() {
		return signetServUrl;
	}

	public void setSignetServUrl(String signetServUrl) {
		this.signetServUrl = signetServUrl;
	}
}
