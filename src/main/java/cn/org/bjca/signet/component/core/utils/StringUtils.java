/*
 * String helpers built on plain JDK checks and the msspjce Base64 encoder. A blank test treats
 * only null or "" as blank. Base64 decoding returns an empty array for blank input. The ID helpers
 * apply the same weighted mod-11 check digit.
 */
package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;

import cn.org.bjca.mssp.msspjce.util.encoders.Base64;

import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {


	@SuppressLint("NewApi")
	public static boolean isBlank(String str) {
			// Whitespace-only strings are not blank here.
			if (str == null || str.isEmpty())
				return true;
			return false;
	}

	private static boolean isChineseText(String text) {
		// An empty string has no characters to fail, so it counts as Chinese text.
		char[] cTemp = text.toCharArray();
		for (int i = 0; i < cTemp.length; i++) {
			if (!isChineseChar(cTemp[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 身份证号码校验
	 */
	private static boolean isValidIdNumber(String cardNo) {

		// Matches an 18-character number with a leading digit 1-9, a six-digit prefix, a year
		// starting 1-9, month and day groups, a three-digit sequence, and a final digit or X.
		String REGEX_CARDNO = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X|x)$";

		cardNo = cardNo.replace("x", "X");


		Pattern p = Pattern.compile(REGEX_CARDNO);
		Matcher m = p.matcher(cardNo);
		if (!m.matches()) {
			return false;
		}

		// The weighted sum of the first 17 digits mod 11 indexes valicode. For example, seventeen
		// 1s sum to 100, 100 mod 11 is 1, and valicode[1] gives check digit 0. Remainder 2 is
		// handled separately and requires X, so valicode[2] is never read.
		int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2,
				1 };
		int[] valicode = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };
		int sum = 0;
		int[] s = new int[18];
		String card = cardNo;
		if (card.length() == 18) {
			card = card.substring(0, 17);
		}
		if (card.length() == 17) {
			for (int i = 0; i < 17; i++) {
				String k = card.substring(i, i + 1);
				s[i] = Integer.parseInt(k);
			}
			for (int i = 0; i < 17; i++) {
				sum = sum + weight[i] * s[i];
			}
		}
		sum = sum % 11;
		if (sum == 2) {
			if (cardNo.endsWith("X")) {
				return true;

			} else {
				return false;
			}
		} else {
			Integer valNum = new Integer(valicode[sum]);
			// Because the check code is a single character, endsWith compares only the last
			// character.
			if (cardNo.endsWith(valNum.toString())) {
				return true;

			} else {
				return false;

			}

		}

	}
	
	/**
	 * 计算身份证号码最后一位
	 */
	private static String computeIdCheckCode(String cardNo){
		
		int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2,
				1 };
		int[] valicode = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };
		int sum = 0;
		int[] s = new int[18];
		String card = cardNo;
		if (card.length() == 18) {
			card = card.substring(0, 17);
		}
		if (card.length() == 17) {
			for (int i = 0; i < 17; i++) {
				String k = card.substring(i, i + 1);
				s[i] = Integer.parseInt(k);
			}
			for (int i = 0; i < 17; i++) {
				sum = sum + weight[i] * s[i];
			}
		}
		sum = sum % 11;
		if (sum == 2) {
			return  "X";
		} else {
			Integer valNum = new Integer(valicode[sum]);
			return valNum.toString();
		}
	}


	

	private static boolean isChineseChar(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		// Besides CJK ideographs, CJK punctuation, full-width forms and general punctuation also
		// count as Chinese.
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	public static String encodeBase64(byte[] bytes) {
		return new String(Base64.encode(bytes));
	}

	public static byte[] decodeBase64(String str) {
		if (StringUtils.isBlank(str)) {
			// Blank input skips decoding and gives an empty array.
			return "".getBytes();
		}
		return Base64.decode(str.getBytes());
	}

}
