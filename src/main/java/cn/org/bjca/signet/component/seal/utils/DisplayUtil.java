/*
 * Converts screen pixels to dip using the display density.
 */
package cn.org.bjca.signet.component.seal.utils;

import android.content.Context;

/**
 * Pixel and dip conversion
 */
public class DisplayUtil {

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the value, so 100 px at density 3 gives 33.
		return (int) (pxValue / scale + 0.5f);
	}
}
