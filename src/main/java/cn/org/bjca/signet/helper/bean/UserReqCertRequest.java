/*
 * Carries four strings for a certificate request that extends the authenticated base: RSA and SM2
 * values, each in a plain and a login variant.
 */
package cn.org.bjca.signet.helper.bean;

public class UserReqCertRequest extends MSSPRequestAuthBase {
	
	private String rsaP10;
	private String sm2P10;
	private String rsaP10Login;
	private String sm2P10Login;
	
	public String getRsaP10() {
		return rsaP10;
	}
	public void setRsaP10(String rsaP10) {
		this.rsaP10 = rsaP10;
	}
	public String getSm2P10() {
		return sm2P10;
	}
	public void setSm2P10(String sm2p10) {
		// The parameter differs from the field only in case (sm2p10 vs sm2P10), so the bare name
		// on the left is the field and no "this." is needed; the same holds in setSm2P10Login.
		sm2P10 = sm2p10;
	}
	public String getRsaP10Login() {
		return rsaP10Login;
	}
	public void setRsaP10Login(String rsaP10Login) {
		this.rsaP10Login = rsaP10Login;
	}
	public String getSm2P10Login() {
		return sm2P10Login;
	}
	public void setSm2P10Login(String sm2p10Login) {
		sm2P10Login = sm2p10Login;
	}	
}
