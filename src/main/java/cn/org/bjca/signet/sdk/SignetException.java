/*
 * An unchecked exception whose message is "id:text". The text is MSSPUtil's error text for the id
 * followed by any detail, and the id itself stays readable through getErrorID.
 */
package cn.org.bjca.signet.sdk;

public class SignetException extends RuntimeException {

	private static final long serialVersionUID = -4132440698919625640L;

	private static final String ERROR_SPLIT = ":";

	public SignetException(int errorID) {
		super(getError(errorID, null));
		this.errorID = errorID;
	}

	public SignetException(int errorID, String errorMessage) {
		super(getError(errorID, errorMessage));
		this.errorID = errorID;
	}

	public SignetException(Throwable cause) {
		// This passes no cause to the superclass, unlike the (int, Throwable) constructor. A null
		// cause message gives the detail "未知异常:null".
		super(getError(-1, cause.getMessage()));
		this.errorID = -1;
	}

	public SignetException(int errorID, Throwable cause) {
		super(getError(errorID, cause.getMessage()), cause);
		this.errorID = errorID;
	}

	public static String getError(int errorID, String message) {
		StringBuffer errorInfo = new StringBuffer();
		// An id of -1 is swapped for UNKNOW_EXCEPTION and its detail gets a prefix. For example, a
		// detail "x" gives UNKNOW_EXCEPTION, ":", the base text, then "未知异常:x".
		if (errorID == -1) {
			errorID = MSSPConst.UNKNOW_EXCEPTION;
			message = "未知异常:" + message;
		}
		if (message == null) {
			message = MSSPUtil.getSignetErrorInfo(String.valueOf(errorID));
		} else {
			String baseMessage = MSSPUtil.getSignetErrorInfo(String
					.valueOf(errorID));
			message = baseMessage + message;
		}

		errorInfo.append(errorID);
		errorInfo.append(ERROR_SPLIT);
		errorInfo.append(message);
		return errorInfo.toString();
	}

	private int errorID = -1;

	public int getErrorID() {
		return errorID;
	}
}
