/*
 * Authenticated request with an id and an image string; unlike the other requests shown, it is
 * built with an access token passed straight to the base constructor.
 */
package cn.org.bjca.signet.helper.bean;

public class UserSignDocuHashRequest extends MSSPRequestAuthBase {

	private String id;
	private String image;

	public UserSignDocuHashRequest(String accessToken) {
		super(accessToken);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
