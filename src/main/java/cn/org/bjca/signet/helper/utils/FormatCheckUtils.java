/*
 * Stateless boolean checks for request parameters; a null OTP or data type yields false rather
 * than an exception.
 */
package cn.org.bjca.signet.helper.utils;

/**
 * 参数格式校验
 */
public class FormatCheckUtils {

    /**
     * 一次性密码为6位数字
     */
    public static boolean otpIsValid(String otp) {
        // matches requires the whole string to be six digits, so "12345" and "1234567" both fail.
        return otp != null && otp.matches("\\d{6}");
    }

    /**
     * 数据类型：TEXT（原文）、CLEAR_DATA（原文）或 HASH
     */
    public static boolean dataTypeIsValid(String dataType) {
        return "TEXT".equalsIgnoreCase(dataType) || "CLEAR_DATA".equalsIgnoreCase(dataType)
                || "HASH".equalsIgnoreCase(dataType);
    }

    /**
     * 密钥类型：RSA 或 SM2 的算法标识
     */
    public static boolean keyTypeIsValid(String keyType) {
        if (StringUtils.isEmpty(keyType)) {
            return false;
        }
        // This is a substring match after lowercasing: "SM2withSM3" becomes "sm2withsm3" and
        // passes, as would any string containing "rsa".
        String type = keyType.toLowerCase();
        return type.contains("rsa") || type.contains("sm2");
    }

    public static boolean docuIdValid(String docuId) {
        return !StringUtils.isEmpty(docuId);
    }
}
