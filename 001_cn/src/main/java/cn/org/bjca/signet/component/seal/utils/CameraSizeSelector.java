/*
 * Picks a camera resolution from a list of supported sizes by how close its width-to-height ratio
 * is to a target, and logs the focus modes a camera supports. Callers share one instance through
 * getInstance, and both pickers sort the caller's list in place by width using the nested
 * comparator before scanning it. Because ties keep the later entry, the widest size among equal
 * matches wins.
 */
package cn.org.bjca.signet.component.seal.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机分辨率选择类
 *
 */
public class CameraSizeSelector {

    private static final String TAG = CameraSizeSelector.class.getSimpleName();
    private SizeComparator comparator = new SizeComparator();
    private static CameraSizeSelector cameraSizeSelector = null;
    private static final float ASPECT_TOLERANCE = 0.2f;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static CameraSizeSelector getInstance() {
        if (cameraSizeSelector == null) {
            cameraSizeSelector = new CameraSizeSelector();
            return cameraSizeSelector;
        }
        return cameraSizeSelector;
    }

    private CameraSizeSelector() {

    }

    /**
     * 选择宽高比最接近给定比例的分辨率
     */
    public Camera.Size getBestAspectSize(List<Camera.Size> sizes, float aspect) {
        int bestIndex = 0;
        // Sorts the passed list in place by ascending width, so the list must not be empty because
        // get(0) is read next.
        Collections.sort(sizes, comparator);
        Camera.Size bestSize = sizes.get(0);
        float bestDiff = Math.abs(bestSize.width / (float) bestSize.height - aspect);

        int index = 0;
        for (Camera.Size size : sizes) {

            float realAspect = size.width / (float) size.height;
            float diff = Math.abs(realAspect - aspect);

            // Using <= lets a later, wider size with an equal ratio win. Example with target 1.78
            // and sizes 640x480, 1280x720, 1920x1080: the differences are 0.447, 0.002 and 0.002,
            // so 1920x1080 is returned.
            if (diff <= bestDiff) {
                bestDiff = diff;
                bestIndex = index;
            }
            index++;
        }
        return sizes.get(bestIndex);
    }

    /**
     * Same scan as getBestAspectSize, but only sizes at most 1600 wide can replace the best. With
     * 1280x720 and 1920x1080 at ratio 1.777, 1280x720 is returned. If none qualify, the narrowest
     * size (index 0) is returned.
     */
    public Camera.Size getBestSizeInRange(List<Camera.Size> sizes, float ratio, int w, int h) {
        int bestfit = 0;
        float bestDiff;
        Collections.sort(sizes, comparator);
        Camera.Size bestSize = sizes.get(0);
        bestDiff = Math.abs(bestSize.width / (float) bestSize.height - ratio);
        int index = 0;
        for (Camera.Size size : sizes) {

            float realAspect = size.width / (float) size.height;
            float diff = Math.abs(realAspect - ratio);

            if (diff <= bestDiff && size.width >= -1 && size.width <= 1600) {
                bestDiff = diff;
                bestfit = index;
            }
            index++;
        }
        return sizes.get(bestfit);
    }

    public static void logFocusModes(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();

        for (String str : focusModes) {
            Log.i(TAG, "focusModes--" + str);
        }
    }

    /**
     * Orders sizes by width alone, so sizes of equal width compare as 0 and keep their input order
     * under the stable Collections.sort.
     */
    public final class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            }

            return -1;
        }
    }
}
