/*
 * Checks strings in three ways: whether a string is null or empty, whether every character falls
 * in a set of CJK and punctuation blocks, and whether an 18-character resident ID number has the
 * right layout and check character. isValidIdCard and computeCheckCode use the same weighted-sum
 * rule for the final character.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValidationUtils {

    @SuppressLint("NewApi")
    public static boolean isNullOrEmpty(String paramString) {
        boolean bool = false;
        // The if has an empty body, so only the else branch does anything, and it runs for null or
        // empty input; a string of spaces is not empty and returns false.
        if ((paramString != null)&&(!paramString.isEmpty()));
        else
            bool = true;
        return bool;
    }

    /**
     * Returns true for an empty string because the loop never runs; null input throws
     * NullPointerException from toCharArray.
     */
    public static boolean isChineseText(String paramString) {
        boolean bool = true;

        char[] arrayOfChar = paramString.toCharArray();

        for (char c : arrayOfChar){

            if (!isChineseChar(c)) {

                bool = false;

                break;
            }
        }

        return bool;
    }

    /**
     * Tests one UTF-16 char at a time against the CJK ideograph blocks, CJK symbols and
     * punctuation, half- and full-width forms, and general punctuation.
     */
    private static boolean isChineseChar(char paramChar) {
        boolean bool = false;
        Character.UnicodeBlock localUnicodeBlock = Character.UnicodeBlock.of(paramChar);
        if ((localUnicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (localUnicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) || (localUnicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (localUnicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) || (localUnicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (localUnicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) || (localUnicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION))
            bool = true;
        return bool;
    }

    public static boolean isValidIdCard(String paramString) {
        Object localObject = paramString;
        // Lowercase x is upper-cased first, so the final comparison only has to look for X.
        String upperCased = ((String)localObject).replace("x", "X");
        Pattern localPattern = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X|x)$");

        Matcher localMatcher = localPattern.matcher(upperCased);

        if (!localMatcher.matches()) {

            return false;

        } else {

            String body = upperCased;
            int[] multipliers = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 };
            int[] cardValidator = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };
            int[] digits = new int[18];

            // After the regex match the string always has 18 characters with 17 leading digits, so
            // this trims it to the body, and the sum below always runs without parse errors.
            if (body.length() == 18){

                body = body.substring(0, 17);

            }

            int value = 0;

            if (body.length() == 17) {

                int sum = 0;

                for (int i = 0; i < 17; i++){

                    digits[i] = Integer.parseInt(body.substring(i, i + 1));

                }

                for (int i = 0; i < 17; i++){

                    sum += multipliers[i] * digits[i];
                }

                value = sum % 11;
            }

            // The check character is X when sum % 11 is 2, and cardValidator[sum % 11] otherwise.
            // A sum of 167 gives 2 and so X; a sum of 170 gives 5 and so 7. Slot 2 of
            // cardValidator is therefore never read.
            return upperCased.endsWith(value == 2 ? "X" : String.valueOf(cardValidator[value]));
        }
    }

    public static String computeCheckCode(String paramString) {
        String body = paramString;
        int[] digits = new int[18];
        int value = 0;
        int[] multipliers = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 };
        int[] cardValidator = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };
        String str;
        int i;

        // Accepts a 17-digit body, or a full 18-character number whose last character is dropped.
        // Any other length skips the sum and leaves value at 0, which returns "1". A non-digit
        // among the first 17 characters throws NumberFormatException.
        if (body.length() == 18) {

            body = body.substring(0, 17);

        }

        if (body.length() == 17) {

            int sum = 0;

            for (i = 0; i < 17; i++){

                str = body.substring(i, i+1);
                digits[i] = Integer.parseInt(str);
            }

            for (i = 0; i < 17; i++){

                sum += multipliers[i] * digits[i];

            }

            value = sum % 11;
        }

        if (value == 2){

            str = "X";

        } else {

            str = String.valueOf(cardValidator[value]);

        }

        return str;
    }
}
