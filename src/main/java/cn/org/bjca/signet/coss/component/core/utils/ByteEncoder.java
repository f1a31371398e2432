/*
 * Wraps android.util.Base64 with NO_WRAP so encoded text has no line breaks. It also provides a
 * null-or-empty check and a PIN length limit.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.util.Base64;

/**
 * Base64 编解码（单行，不换行）、空串判断与PIN码长度规则
 */
public class ByteEncoder {

    private static final int PIN_MAX_LENGTH = 12;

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

    /**
     * PIN码不超过12位
     */
    public static boolean isPinLengthValid(String pin) {
        // A null pin throws NullPointerException. An empty pin passes, because only the upper
        // bound of 12 is checked.
        return pin.length() <= PIN_MAX_LENGTH;
    }
}
