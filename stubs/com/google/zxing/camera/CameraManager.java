// Stand-in for the camera manager of zxing's Android client (com.google.zxing.camera.CameraManager),
// which is not in zxing core: it drives android.hardware.Camera and hands preview frames, cut to the
// framing rectangle, to a decoding handler as zxing LuminanceSources.
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;

	protected CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what, its obj a LuminanceSource of the framing rectangle. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera cam) {
				Camera.Size size = cam.getParameters().getPreviewSize();
				if (handler != null && data != null && size != null) {
					handler.obtainMessage(what, buildLuminanceSource(data, size.width, size.height)).sendToTarget();
				}
			}
		});
	}

	/** When a focus ends, message what (obj = success) reaches handler after a pause. */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		camera.autoFocus(new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera cam) {
				if (handler != null) {
					handler.sendMessageDelayed(handler.obtainMessage(what, Boolean.valueOf(success)), AUTO_FOCUS_INTERVAL_MS);
				}
			}
		});
	}

	/** The square on screen the user puts the code in: 3/5 of the shorter side, centred. */
	public Rect getFramingRect() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return centredSquare(dm.widthPixels, dm.heightPixels);
	}

	/** The same share of a preview frame, which the camera delivers in its own orientation. */
	private PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect r = centredSquare(width, height);
		return new PlanarYUVLuminanceSource(data, width, height, r.left, r.top, r.width(), r.height(), false);
	}

	private static Rect centredSquare(int width, int height) {
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
