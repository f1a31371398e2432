/*
 * Converts dp to rounded pixels: 10 dp at density 2.25 gives 23.
 */
package cn.org.bjca.livecheckplugin.util;

import android.content.Context;

public final class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
