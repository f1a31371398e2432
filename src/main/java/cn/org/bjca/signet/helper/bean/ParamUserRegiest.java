/*
 * User registration parameters. idCardNum has no setter, unlike name and mobile.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamUserRegiest {

	private String name;
	private String mobile;
	private String idCardNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdCardNum() {
		return idCardNum;
	}
}
