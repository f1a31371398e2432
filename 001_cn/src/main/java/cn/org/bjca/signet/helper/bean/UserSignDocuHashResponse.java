package cn.org.bjca.signet.helper.bean;

public class UserSignDocuHashResponse extends MSSPResponseBase {

	private String hash;
	private String serverSignData;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getServerSignData() {
		return serverSignData;
	}

	public void setServerSignData(String serverSignData) {
		this.serverSignData = serverSignData;
	}
}
