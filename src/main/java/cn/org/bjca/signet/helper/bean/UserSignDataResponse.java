package cn.org.bjca.signet.helper.bean;

/**
 * serverSignData is the server half of the signature; for SM2 three base64 parts joined by ";".
 */
public class UserSignDataResponse extends MSSPResponseBase {

	private String serverSignData;

	public String getServerSignData() {
		return serverSignData;
	}
}
