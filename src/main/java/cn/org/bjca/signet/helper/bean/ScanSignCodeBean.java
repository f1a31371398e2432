package cn.org.bjca.signet.helper.bean;

/**
 * Content of a scanned code: operType (ActiveUser, ActiveAnonyUser, SignData, SignDocu), its data and the code version.
 */
public class ScanSignCodeBean {

	private String operType;
	private String data;
	private String version;

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
