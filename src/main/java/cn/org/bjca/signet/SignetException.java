/*
 * A runtime exception. The numeric form builds "id:" plus the error text looked up for that id,
 * then appends the detail unless it is null.
 */
package cn.org.bjca.signet;

/**
 * 签名组件异常，消息为 "错误码:错误信息"
 */
public class SignetException extends RuntimeException {

	private static final long serialVersionUID = 5064721387419206151L;

	public SignetException(String errorMessage) {
		super(errorMessage);
	}

	public SignetException(int errorID, String errorMessage) {
		super(errorID + ":" + SignetConfig.getSignetErrorInfo(String.valueOf(errorID))
				+ (errorMessage == null ? "" : errorMessage));
	}
}
