package cn.org.bjca.signet.helper.bean;

public class UserSignDocuHashRequest extends MSSPRequestAuthBase {

	private String id;
	private String image;

	public UserSignDocuHashRequest(String accessToken) {
		super(accessToken);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
