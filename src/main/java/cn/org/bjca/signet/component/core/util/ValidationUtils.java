/*
 * Static checks on input strings: null-or-empty tests, Chinese text, 18-character ID card numbers
 * with their check character, password format and a prefix test, plus Base64 conversion.
 * isValidIdCard checks the layout with a regular expression first, then compares the last
 * character with calculateIdCheckCode.
 */
package cn.org.bjca.signet.component.core.util;

import android.annotation.SuppressLint;

import cn.org.bjca.mssp.msspjce.util.encoders.Base64;

import java.util.regex.Pattern;

public class ValidationUtils {

    @SuppressLint("NewApi")
	public static boolean isNullOrEmpty(String value){

        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null") ) return true;

        return false;

    }

    /**
     * Every character must fall in one of the blocks that isChineseChar lists, so full-width
     * punctuation passes too; an empty string returns true.
     */
    public static boolean isChineseText(String param) {

        char[] paramchar = param.toCharArray();
        for (int i = 0; i < paramchar.length; i++) {
            if (!isChineseChar(paramchar[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidIdCard(String idCardNumber) {
        // Upper-cased first because calculateIdCheckCode returns "X" and endsWith is
        // case-sensitive.
        idCardNumber =  idCardNumber.replace("x","X");
        // Requires a non-zero first digit and five more digits, a year not starting with 0, a
        // month of 01 to 12, a day field, three digits, then a digit or X.
        String regularExpression = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X|x)$";
        boolean matches = Pattern.compile(regularExpression).matcher(idCardNumber).matches();
        if (matches) {
            if (idCardNumber.endsWith(calculateIdCheckCode(idCardNumber))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算身份证校验码
     */
    public static String calculateIdCheckCode(String idCardNumber) {
        int[] iw = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};// 加权因子
        int[] arrverify = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};// 校验码
        int[] aiIDCard = new int[18];// 新身份证号码
        int iSum17 = 0;
        int iVerify = 0;
        if (idCardNumber.length() == 18) {
            idCardNumber = idCardNumber.substring(0, 17);
        }
        // 仅对17位本体计算加权和，否则按余数0处理
        if (idCardNumber.length() == 17) {
            for (int i = 0; i < 17; i++) {
                String dataLenthString = idCardNumber.substring(i, i + 1);
                aiIDCard[i] = Integer.parseInt(dataLenthString);
            }
            for (int i = 0; i < 17; i++) {
                iSum17 += aiIDCard[i] * iw[i];
            }
            iVerify = iSum17 % 11;
        }
        if (iVerify < arrverify.length)
            return iVerify == 2 ? "X" : String.valueOf(arrverify[iVerify]);
        return null;
    }

    private static boolean isChineseChar(char paramch) {

        Character.UnicodeBlock uniBlock = Character.UnicodeBlock.of(paramch);
        if (uniBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || uniBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || uniBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || uniBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || uniBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || uniBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || uniBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    public static String encodeBase64(byte[] param) {

        return new String(Base64.encode(param));
    }

    /**
     * null, "" and "null" give a zero-length array without reaching the decoder.
     */
    public static byte[] decodeBase64(String param) {

    	if(ValidationUtils.isNullOrEmpty(param)){
    		return "".getBytes();
    	}
        return Base64.decode(param.getBytes());
    }

    /**
     * 判断是否为大写字母或数字
     *
     * @param paramCh
     *            单个字符
     * @return true为大写字母或数字
     */
    private static boolean isUpperOrDigit(char paramCh) {

        if ((paramCh >= 'A' && paramCh <= 'Z') || (paramCh >= '0' && paramCh <= '9')) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否包含字母和数字之外的字符
     *
     * @param param
     *            待判断字符串
     * @return true为包含
     */
    private static boolean hasSpecialChars(String param) {

        // Upper-casing first lets lower-case ASCII letters pass, so "abc123" has no special
        // characters.
        char[] paramChar = param.toUpperCase().toCharArray();
        for (int i = 0; i < paramChar.length; i++) {
            if (!isUpperOrDigit(paramChar[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判定字符串是否包含空格
     *
     * @param param
     *            待判断字符串
     * @return true为包含
     */
    private static boolean containsSpace(String param) {

        return param.contains(" ");
    }

    /**
     * 判定口令是否合法
     *
     * @param param
     * 			  口令明文
     * @return true 为合法
     */
    public static boolean isValidPassword(String param){
    	// Accepts 6 to 12 ASCII letters and digits only: "abc123" passes, while "abc12" and "abc
    	// 123" fail.
    	if(param.length()<6 || param.length()>12 || hasSpecialChars(param) || containsSpace(param)){
    		return false;
    	}
    	return true;
    }

    public static boolean isEnaPrefixed(String param) {
        return param.startsWith("ENA_");

    }

}
