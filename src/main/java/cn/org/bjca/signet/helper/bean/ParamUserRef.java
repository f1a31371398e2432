/*
 * User reference pairing a user id with a name, both readable and writable.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamUserRef {

	private String msspID;
	private String name;

	public String getMsspID() {
		return msspID;
	}

	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
