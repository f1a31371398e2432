package cn.org.bjca.signet.helper.bean;

/**
 * Base of the requests made with an access token.
 */
public class MSSPRequestAuthBase extends MSSPRequestBase {

	private String accessToken;

	public MSSPRequestAuthBase() {
		super();
	}

	public MSSPRequestAuthBase(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
