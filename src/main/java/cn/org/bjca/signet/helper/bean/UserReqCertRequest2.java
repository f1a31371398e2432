package cn.org.bjca.signet.helper.bean;

import java.util.Map;

/**
 * p10Map maps a certificate policy id to its P10 request.
 */
public class UserReqCertRequest2 extends MSSPRequestAuthBase {

	private Map<String, String> p10Map;

	public Map<String, String> getP10Map() {
		return p10Map;
	}

	public void setP10Map(Map<String, String> p10Map) {
		this.p10Map = p10Map;
	}
}
