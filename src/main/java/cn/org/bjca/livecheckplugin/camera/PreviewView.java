/*
 * Opens the camera only when two conditions both hold: resume() has been called and the surface
 * exists. Whichever of the two comes last triggers startCamera. Either pause() or destruction of
 * the surface releases the camera. Orientation and facing must be set before the camera opens,
 * because both are read only while opening.
 */
package cn.org.bjca.livecheckplugin.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview of the live check screen: opens the camera of the chosen facing on resume and
 * releases it on pause.
 */
public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera camera;
    private boolean resumed;
    private boolean hasSurface;

    public PreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void resume() {
        resumed = true;
        startCamera();
    }

    public void pause() {
        resumed = false;
        stopCamera();
    }

    private void startCamera() {
        // Returns early unless it is resumed and has a surface; the non-null check stops a second
        // open on the same camera.
        if (!resumed || !hasSurface || camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the first camera whose facing matches. If none matches, it returns with camera
            // still null and shows no preview.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null) {
                return;
            }
            // 90 degrees in portrait and 0 for any other orientation.
            camera.setDisplayOrientation(orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or starting the preview releases the camera, so a later
            // resume or surface creation can try again.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopCamera();
    }
}
