/*
 * Converts dp to whole pixels using the display density and rounds the result, so 10dp at density
 * 2.75 gives 28.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

/**
 * dp 转像素
 */
public class DpUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
