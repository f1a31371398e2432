package cn.org.bjca.signet.helper.bean;

/**
 * Base of every server response; errCode "0" is success.
 */
public class MSSPResponseBase {

	private String errCode;
	private String errMsg;

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
