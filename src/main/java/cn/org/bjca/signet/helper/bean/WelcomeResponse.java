/*
 * Holds two document counts from a welcome reply, signed and new; as int fields they read 0 when
 * never set.
 */
package cn.org.bjca.signet.helper.bean;

public class WelcomeResponse extends MSSPResponseBase{
	private int signedDocuCount;
	private int newDocuCount;
	public int getSignedDocuCount() {
		return signedDocuCount;
	}
	public void setSignedDocuCount(int signedDocuCount) {
		this.signedDocuCount = signedDocuCount;
	}
	public int getNewDocuCount() {
		return newDocuCount;
	}
	public void setNewDocuCount(int newDocuCount) {
		this.newDocuCount = newDocuCount;
	}
}
