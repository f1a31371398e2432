/*
 * Drives barcode scanning through messages to the looper of the thread that creates it. The
 * constructor starts a decode thread and the camera preview. Messages then pass between the
 * camera, the decode thread and this handler until a decode succeeds, and the result goes to the
 * activity. The previewing flag gates autofocus and restarts. quitSynchronously stops the camera,
 * ends the decode thread and drops pending results.
 */
package cn.org.bjca.signet.main;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.camera.BJCAScanInfo;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.DecodeThread;

import java.util.Vector;

/**
 * 扫码状态机：预览、解码、对焦，解码成功交给 QRScanActivity.handleDecode
 */
public final class CaptureActivityHandler extends Handler {

	private final QRScanActivity activity;
	private final DecodeThread decodeThread;
	private boolean previewing;

	public CaptureActivityHandler(final QRScanActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});
		decodeThread.start();
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case BJCAScanInfo.auto_focus:
			// Autofocus is re-requested only while previewing, so focusing stops once a decode
			// succeeds or scanning quits.
			if (previewing) {
				CameraManager.get().requestAutoFocus(this, BJCAScanInfo.auto_focus);
			}
			break;
		case BJCAScanInfo.restart_preview:
			restartPreviewAndDecode();
			break;
		case BJCAScanInfo.decode_succeeded:
			previewing = false;
			activity.handleDecode((Result) message.obj, (Bitmap) null);
			break;
		case BJCAScanInfo.decode_failed:
			// After a failed frame, the camera is asked for the next preview frame, which goes to
			// the decode thread's handler.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), BJCAScanInfo.decode);
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		previewing = false;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), BJCAScanInfo.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Once the decode thread has joined, results it already posted are removed so that none
		// reaches the activity.
		removeMessages(BJCAScanInfo.decode_succeeded);
		removeMessages(BJCAScanInfo.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (!previewing) {
			previewing = true;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), BJCAScanInfo.decode);
			CameraManager.get().requestAutoFocus(this, BJCAScanInfo.auto_focus);
			activity.drawViewfinder();
		}
	}
}
