/*
 * Provides a private check that treats null and zero-length strings alike as empty.
 */
package cn.org.bjca.signet.component.qr.util;

import android.annotation.SuppressLint;

/*
 * 常用工具类
 * */
public final class QrUtils {

    @SuppressLint("NewApi")
    private static boolean isNullOrEmpty(String a) {
        if (a != null && !a.isEmpty()) {
            return false;
        }

        return true;
    }
}
