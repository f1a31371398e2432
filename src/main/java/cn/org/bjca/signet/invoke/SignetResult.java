/*
 * Carries one request outcome. The one-argument constructor marks success with process 0 and holds
 * the return value. The two-argument constructor sets process 1 with an error code and message.
 */
package cn.org.bjca.signet.invoke;

/**
 * 请求处理结果：process 为 0 时 processRetVal 为返回值，否则 errorID 与 errorMeg 为错误码与错误信息
 */
public class SignetResult {

	private int process;
	private int errorID;
	private String errorMeg;
	private Object processRetVal;

	public SignetResult(Object processRetVal) {
		this.process = 0;
		this.processRetVal = processRetVal;
	}

	public SignetResult(int errorID, String errorMeg) {
		this.process = 1;
		this.errorID = errorID;
		this.errorMeg = errorMeg;
	}

	public int getProcess() {
		return process;
	}

	public int getErrorID() {
		return errorID;
	}

	public String getErrorMeg() {
		return errorMeg;
	}

	public Object getProcessRetVal() {
		return processRetVal;
	}
}
