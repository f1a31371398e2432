package cn.org.bjca.signet.coss.component.core.utils;

/**
 * ByteEncoder under the names the 007 classes use, and the PIN length rule.
 */
public class StringUtil {

    private static final int PIN_MAX_LENGTH = 12;

    public static boolean isEmpty(String s) {
        return ByteEncoder.isEmpty(s);
    }

    public static String encode(byte[] data) {
        return ByteEncoder.encode(data);
    }

    public static byte[] decodeBase64(String data) {
        return ByteEncoder.decode(data);
    }

    /**
     * PIN码不超过12位
     */
    public static boolean isPinLengthValid(String pin) {
        return pin.length() <= PIN_MAX_LENGTH;
    }
}
