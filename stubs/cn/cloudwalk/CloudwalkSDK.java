// Stand-in for the cloudwalk face-liveness SDK. No served package can tell a live face, so this one
// sees what a test or the example hands it with setScene: the photo of the face in front of the
// camera (null: nobody there) and the actions (1000 head left, 1001 head right, 1004 blink,
// 1005 open mouth) that person performs. Detection start reports the face (detectReady) or its
// absence (detectInfo 20002); an action the person performs passes with code 600 + (action - 1000);
// one they do not perform never passes. Callbacks run on the main looper.
package cn.cloudwalk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;

public class CloudwalkSDK {

	public enum DetectType {
		LIVE_DETECT
	}

	private static CloudwalkSDK instance;
	private static byte[] sceneFace;
	private static int[] sceneActions = new int[0];

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FaceInfoCallback faceInfoCallback;
	private LivessCallBack livessCallBack;
	private DetectType workType;
	private boolean initialised;
	private byte[] bestFace;

	/** What the camera sees from now on. */
	public static synchronized void setScene(byte[] faceImage, int... actionsPerformed) {
		sceneFace = faceImage;
		sceneActions = actionsPerformed.clone();
	}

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

	/** @return 0 when a license is given, 20007 (invalid license) otherwise */
	public int cwInit(Context context, String licenseKey) {
		initialised = licenseKey != null && licenseKey.length() > 0;
		return initialised ? 0 : 20007;
	}

	public void cwFaceInfoCallback(FaceInfoCallback callback) {
		faceInfoCallback = callback;
	}

	public void cwLivessInfoCallback(LivessCallBack callback) {
		livessCallBack = callback;
	}

	public void setWorkType(DetectType type) {
		workType = type;
	}

	/** Stage 1 starts looking for a face. */
	public void setStageflag(int stage) {
		if (stage != 1 || workType != DetectType.LIVE_DETECT || !initialised) {
			return;
		}
		final byte[] face = sceneFace;
		post(new Runnable() {
			public void run() {
				if (livessCallBack == null) {
					return;
				}
				if (face == null) {
					livessCallBack.detectInfo(20002);
				} else {
					bestFace = face;
					livessCallBack.detectReady();
				}
			}
		});
	}

	public void cwStartLivess(final int action) {
		final byte[] face = sceneFace;
		if (face == null || !performs(action)) {
			return;
		}
		post(new Runnable() {
			public void run() {
				bestFace = face;
				if (livessCallBack != null) {
					livessCallBack.detectLivess(600 + (action - 1000), face);
				}
			}
		});
	}

	private static synchronized boolean performs(int action) {
		for (int a : sceneActions) {
			if (a == action) {
				return true;
			}
		}
		return false;
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	public void cwStopLivess() {
		handler.removeCallbacksAndMessages(null);
	}

	public void cwResetLivenessTarget() {
		handler.removeCallbacksAndMessages(null);
	}

	public byte[] cwGetClipedBestFace() {
		return bestFace;
	}

	public byte[] cwGetOriBestFace() {
		return bestFace;
	}

	public byte[] cwGetNextFace() {
		return bestFace;
	}

	/** The stand-in measures nothing about the face. */
	public String cwGetBestInfo() {
		return null;
	}

	public String cwGetNextInfo() {
		return null;
	}

	public void cwClearBestFace() {
		bestFace = null;
	}

	/** @return 0 when a best face is held */
	public int cwVerifyBestImg() {
		return bestFace != null ? 0 : -1;
	}

	public void cwDestory() {
		handler.removeCallbacksAndMessages(null);
		faceInfoCallback = null;
		livessCallBack = null;
		bestFace = null;
	}
}
