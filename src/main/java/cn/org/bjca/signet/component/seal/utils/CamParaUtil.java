package cn.org.bjca.signet.component.seal.utils;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera parameter helper
 *
 */
public class CamParaUtil {

	private static final String TAG = CamParaUtil.class.getSimpleName();

	private CameraSizeComparator mSizeComparator = new CameraSizeComparator();
	private static CamParaUtil myCamPara = null;

	private CamParaUtil() {

	}

	public static CamParaUtil getInstance() {
		if (myCamPara == null) {
			myCamPara = new CamParaUtil();
			return myCamPara;
		} else {
			return myCamPara;
		}
	}

	/**
	 * @Description: Finds the preview size whose ratio is closest to the given one
	 */
	private static final float SCALE_PRECISION = 0.20f;
	/**
	 * Sorts the caller's list in place, and an empty list throws IndexOutOfBoundsException. For
	 * example, with bestRatio 1.778 and sizes 1280x720 and 1920x1080, both differences are 0, so
	 * 1920x1080 is returned.
	 */
	public Size getPropSize(List<Camera.Size> allSizes, float bestRatio) {
		int bestIdx = 0;
		// sort by width first
		Collections.sort(allSizes, mSizeComparator);
		float minDelta = Math.abs((float) allSizes.get(bestIdx).width / allSizes.get(bestIdx).height - bestRatio);
		int i = 0;
		// among the sizes with the smallest ratio difference, take the widest
		for (Size s : allSizes) {
			// ratio difference
			float diff = Math.abs((float) s.width / s.height - bestRatio);
			// Using <= instead of < lets a later, wider size replace an equal match.
			if (diff <= minDelta) {
				// wider sizes come later, so ties resolve to the widest
				minDelta = diff;
				bestIdx = i;
			}
			i++;
		}
		return allSizes.get(bestIdx);
	}


	/**
	 * @Description: Finds the preview size whose ratio is closest to the given one,
	 *               limited to widths between minWidth and maxWidth
	 */
	public Size getPropSize(List<Camera.Size> allSizes, float bestRatio, int minWidth, int maxWidth) {
		int bestIdx = 0;
		// sort by width first
		Collections.sort(allSizes, mSizeComparator);
		float minDelta = Float.MAX_VALUE;
		int i = 0;
		// among the sizes with the smallest ratio difference, take the widest
		for (Size s : allSizes) {
			// ratio difference
			float diff = Math.abs((float) s.width / s.height - bestRatio);
			if (diff <= minDelta && (s.width >= minWidth && s.width <= maxWidth)) {
				// wider sizes come later, so ties resolve to the widest
				minDelta = diff;
				bestIdx = i;
			}
			i++;
		}
		return allSizes.get(bestIdx);
	}

	// comparator that sorts sizes by width
	public class CameraSizeComparator implements Comparator<Size> {
		/**
		 * Sizes with equal widths compare as equal, so the stable sort keeps their incoming order.
		 */
		public int compare(Size lhs, Size rhs) {
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	// logs the focus modes supported by the device
	public void printSupportFocusMode(Camera.Parameters params) {
		List<String> focusModes = params.getSupportedFocusModes();
		for (String mode : focusModes) {
			Log.i(TAG, "focusModes--" + mode);
		}
	}
}
