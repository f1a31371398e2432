/*
 * Converts a pixel length to density-independent pixels using the screen's display density.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.content.Context;

public final class ScreenUtil {

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 301 px at density 2.0 gives 151.
        return (int) (px / density + 0.5f);
    }
}
