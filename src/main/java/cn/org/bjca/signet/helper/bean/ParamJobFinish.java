/*
 * Read-only holder for a job id and its result text.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamJobFinish {

	private String jobId;
	private String result;

	public String getJobId() {
		return jobId;
	}

	public String getResult() {
		return result;
	}
}
