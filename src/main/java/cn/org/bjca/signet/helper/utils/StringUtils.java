/*
 * Validates and converts strings: an emptiness test that the other checks reuse, Base64 encoding
 * and decoding through Android's Base64, a test that every character lies between U+4E00 and
 * U+9FA5, and ID-number validation by pattern plus a check character.
 */
package cn.org.bjca.signet.helper.utils;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$");
    private static final Pattern ID_CARD_15 = Pattern.compile(
            "^[1-9]\\d{5}\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Base64 编码，不换行
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * 是否全部为汉字
     */
    public static boolean isChinese(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '\u4e00' || c > '\u9fa5') {
                return false;
            }
        }
        return true;
    }

    /**
     * 18位身份证号：格式与校验位；15位旧身份证号：仅格式（无校验位）
     */
    public static boolean isCardID(String id) {
        // A 15-character number is accepted on its format alone, so only 18-character numbers
        // reach the check-character step.
        if (!isEmpty(id) && ID_CARD_15.matcher(id).matches()) {
            return true;
        }
        if (isEmpty(id) || !ID_CARD.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // After the pattern match the first 17 characters are digits, so subtracting '0' gives
            // each one's value.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes the check string. For example, a remainder of 2 selects
        // 'X', and uppercasing lets a trailing 'x' match.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
