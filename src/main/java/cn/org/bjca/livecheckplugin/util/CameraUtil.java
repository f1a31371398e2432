/*
 * Reports whether any camera on the device has the given facing, checking each camera's info; it
 * returns false when there are no cameras.
 */
package cn.org.bjca.livecheckplugin.util;

import android.hardware.Camera;

public final class CameraUtil {

    public static boolean hasCameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
