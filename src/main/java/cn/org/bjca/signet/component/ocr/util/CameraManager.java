/*
 * Keeps one lazily created CameraManager and supplies an ordering of camera sizes by width, plus a
 * helper that logs a camera's supported focus modes.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.hardware.Camera;
import android.util.Log;

import java.util.Comparator;
import java.util.List;

public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private SizeComparator comparator;

    private static CameraManager instance = null;

    private static final float ASPECT_TOLERANCE = 0.2f;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CameraManager getInstance(){
        if (CameraManager.instance==null){
            instance = new CameraManager();
        }
        return CameraManager.instance;
    }

    private CameraManager() {
        new SizeComparator();
    }

    //输出支持的对焦模式
    public static void logFocusModes(Camera.Parameters params) {

        List<String> focusModes = params.getSupportedFocusModes();

        for (String focusMode : focusModes){
            Log.i(TAG, "focusModes" + "--" + focusMode);
        }
    }

    public final class SizeComparator implements Comparator {

        private CameraManager manager;

        @Override
        public int compare(Object paramObject1, Object paramObject2) {

            // Orders Camera.Size objects by width alone, ascending: 640 against 1280 gives -1, and
            // two sizes of equal width compare as 0 whatever their heights. Arguments that are not
            // Camera.Size throw ClassCastException.
            Camera.Size size1 = (Camera.Size)paramObject1;
            Camera.Size size2 = (Camera.Size)paramObject2;
            return size1.width == size2.width ? 0 : (size1.width > size2.width ? 1 : -1);
        }
    }

}
