package cn.org.bjca.signet.coss.component.core.utils;

import android.util.Base64;

/**
 * Base64 编解码（单行，不换行）与空串判断
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
