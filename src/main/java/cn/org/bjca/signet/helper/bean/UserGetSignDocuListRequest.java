/*
 * Extends the authenticated base request with start and step ints and a docuStatus string, stored
 * without any validation.
 */
package cn.org.bjca.signet.helper.bean;

public class UserGetSignDocuListRequest extends MSSPRequestAuthBase {

	/**
	 * Both ints stay at 0 if their setters are never called.
	 */
	private int start;
	private int step;
	private String docuStatus;

	public void setStart(int start) {
		this.start = start;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setDocuStatus(String docuStatus) {
		this.docuStatus = docuStatus;
	}
}
