package cn.org.bjca.signet.helper.bean;

public class UserSignDataFinishRequest extends MSSPRequestAuthBase {

	private String signature;
	private String signDataJobID;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignDataJobID() {
		return signDataJobID;
	}

	public void setSignDataJobID(String signDataJobID) {
		this.signDataJobID = signDataJobID;
	}
}
