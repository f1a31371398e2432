// Stand-in for the cloudwalk face-liveness SDK. Its use is licensed: cwInit checks the licence key
// the host hands over, and this stand-in, like a licence server's, refuses every key (20007,
// invalid licence). LiveActivity then shows its refused-licence tip and starts no detection, so
// nothing past that check is done here: the other members only let the project's code run.
package cn.cloudwalk;

import android.content.Context;

import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;

public class CloudwalkSDK {

	public enum DetectType {
		LIVE_DETECT
	}

	private static CloudwalkSDK instance;

	public static synchronized CloudwalkSDK getInstance() {
		if (instance == null) {
			instance = new CloudwalkSDK();
		}
		return instance;
	}

	public void setOperator(int operator) {
	}

	public void cwSetLivessLevel(int level) {
	}

	/** @return 20007 (invalid licence), whatever the key */
	public int cwInit(Context context, String licenseKey) {
		return 20007;
	}

	public void cwFaceInfoCallback(FaceInfoCallback callback) {
	}

	public void cwLivessInfoCallback(LivessCallBack callback) {
	}

	public void setWorkType(DetectType type) {
	}

	public void setStageflag(int stage) {
	}

	public void cwStartLivess(int action) {
	}

	public void cwStopLivess() {
	}

	public void cwResetLivenessTarget() {
	}

	public byte[] cwGetClipedBestFace() {
		return null;
	}

	public byte[] cwGetOriBestFace() {
		return null;
	}

	public byte[] cwGetNextFace() {
		return null;
	}

	public String cwGetBestInfo() {
		return null;
	}

	public String cwGetNextInfo() {
		return null;
	}

	public void cwClearBestFace() {
	}

	/** @return -1: no face was verified */
	public int cwVerifyBestImg() {
		return -1;
	}

	public void cwDestory() {
	}
}
