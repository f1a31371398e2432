package cn.org.bjca.signet.helper.bean;

/**
 * One certificate of the app policy: algoPolicy RSA or SM2, signType SIGN or AUTH, usePINPolicy USE_PIN or NO_PIN.
 */
public class CertPolicy {

	private String id;
	private String algoPolicy;
	private String signType;
	private String usePINPolicy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlgoPolicy() {
		return algoPolicy;
	}

	public void setAlgoPolicy(String algoPolicy) {
		this.algoPolicy = algoPolicy;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getUsePINPolicy() {
		return usePINPolicy;
	}
}
