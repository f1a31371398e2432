package cn.org.bjca.signet.component.seal.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Notch (display cutout) checks; only vivo devices are asked.
 */
public class NotchScreenUtil {

	/* vivo: feature flag of a notch, and the notch height in dp */
	private static final int VIVO_NOTCH = 0x00000020;
	private static final int VIVO_NOTCH_HEIGHT_DP = 27;

	/**
	 * @return 3 for vivo, 0 for any other brand
	 */
	public static int getDeviceBrand() {
		String brand = Build.MANUFACTURER;
		if (brand != null && brand.equalsIgnoreCase("vivo")) {
			return 3;
		}
		return 0;
	}

	public static boolean hasNotchInScreenAtVivo(Context context) {
		try {
			Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
			Method method = feature.getMethod("isFeatureSupport", int.class);
			return (Boolean) method.invoke(feature, VIVO_NOTCH);
		} catch (Exception e) {
			return false;
		}
	}

	public static int getNotchSizeAtVivo(Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (VIVO_NOTCH_HEIGHT_DP * scale + 0.5f);
	}
}
