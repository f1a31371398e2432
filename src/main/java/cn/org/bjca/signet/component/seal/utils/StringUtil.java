package cn.org.bjca.signet.component.seal.utils;

import android.annotation.SuppressLint;

/**
 * Treats a string as empty when it is null or has zero length.
 */
public final class StringUtil {

    @SuppressLint("NewApi")
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

}
