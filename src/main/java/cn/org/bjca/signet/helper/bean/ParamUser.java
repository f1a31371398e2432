/*
 * Write-only user identity parameters: card type, name and paper id.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamUser {

	private String cardType;
	private String name;
	private String paperid;

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}
}
