// Stand-in for the liveness callback of the cloudwalk face-liveness SDK.
package cn.cloudwalk.callback;

public interface LivessCallBack {

	/** An action passed (codes 600..605) with the best image of it. */
	void detectLivess(int code, byte[] bestImage);

	/** A hint on how the face is placed (0 ok, 20002 no face, ...). */
	void detectInfo(int code);

	/** A face is in place and actions can start. */
	void detectReady();

	void detectFinished();

	void OnActionNotStandard(int code);
}
