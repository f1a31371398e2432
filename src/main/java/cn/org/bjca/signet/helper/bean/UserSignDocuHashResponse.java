/*
 * Read-only response adding a hash and a serverSignData string, each exposed only through a
 * getter.
 */
package cn.org.bjca.signet.helper.bean;

public class UserSignDocuHashResponse extends MSSPResponseBase {

	private String hash;
	private String serverSignData;

	public String getHash() {
		return hash;
	}

	public String getServerSignData() {
		return serverSignData;
	}
}
