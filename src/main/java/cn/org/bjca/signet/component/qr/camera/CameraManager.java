/*
 * Keeps a single shared instance of this zxing camera manager subclass in a static field, created
 * lazily from the first context passed in.
 */
package cn.org.bjca.signet.component.qr.camera;

import android.content.Context;

/**
 * 扫码组件的相机管理，相机操作沿用 zxing 的 CameraManager
 */
public final class CameraManager extends com.google.zxing.camera.CameraManager {

    private static CameraManager cameraManager;

    private CameraManager(Context context) {
        super(context);
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /**
     * Returns null until init or get(Context) has run once.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Once the instance exists, later contexts are ignored.
     */
    public static CameraManager get(Context context) {
        init(context);
        return cameraManager;
    }
}
