/*
 * Builds randomized lookup tables for a PIN keypad. initTables shuffles the ten digits and the 26
 * lowercase letters with SecureRandom and stores them in static maps keyed by consecutive integer
 * codes. The digit order is shuffled once and written to both digitTable and keyboardDigitTable,
 * so the two share one layout under different key ranges. The maps are static and shared by all
 * callers: each call reshuffles and overwrites the same keys, so a layout read earlier changes
 * after a later call, and before the first call the maps are empty.
 */
package cn.org.bjca.signet.component.core.charset;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class CharTables {
	public static String trueText = "true";
	public static String falseText = "false";
	/**
	 * Keys run from letterBase0 to letterBase0 + 25, each mapped to one letter of the shuffled
	 * pool; only initTables fills it.
	 */
	public static final Map<Integer, Character> letterTable = new HashMap<Integer, Character>();
	/**
	 * Keys keyboardDigitBase0 through keyboardDigitBase9, holding the same shuffled digits as
	 * digitTable in the same order.
	 */
	public static final Map<Integer, Character> keyboardDigitTable = new HashMap<Integer, Character>();
	/**
	 * Keys are digitBase0 + i for i in 0..9. For example, if the shuffle puts '7' first,
	 * digitTable maps digitBase0 to '7' and keyboardDigitTable maps keyboardDigitBase0 to '7'.
	 */
	public static final Map<Integer, Character> digitTable = new HashMap<Integer, Character>();

	private static int codeBase0 = 0x20000000;
	private static int codeBase1 = 0x20000004;
	private static int codeBase2 = 0x21000000;
	private static int codeBase3 = 0x21000001;
	private static int codeBase4 = 0x21000002;
	private static int codeBase5 = 0x21000003;
	private static int codeBase6 = 0x21000004;
	private static int codeBase7 = 0x21000005;

    /**
     * initTables reads only digitBase0 and adds offsets 0..9, so the keys it writes match
     * digitBase0..digitBase9 only while these stay consecutive.
     */
    private static int digitBase0 = 0x20001000;
	private static int digitBase1 = 0x20001001;
	private static int digitBase2 = 0x20001002;
	private static int digitBase3 = 0x20001003;
	private static int digitBase4 = 0x20001004;
	private static int digitBase5 = 0x20001005;
	private static int digitBase6 = 0x20001006;
	private static int digitBase7 = 0x20001007;
	private static int digitBase8 = 0x20001008;
	private static int digitBase9 = 0x20001009;

	private static int actionBase0 = 0x20002000;
	private static int actionBase1 = 0x20002001;
	private static int actionBase2 = 0x20002002;

	private static int statusBase0 = 0x20030006;
	private static int statusBase1 = 0x20030007;
	private static int statusBase2 = 0x20030005;

    public static boolean flag = false;

	private static int tableBase0 = 0x30000000;
	private static int tableBase1 = 0x30000001;
	private static int tableBase2 = 0x30000002;
	private static int tableBase3 = 0x30000003;
	private static int tableBase4 = 0x30000004;
	private static int tableBase5 = 0x30000005;
	private static int tableBase6 = 0x30000006;

	/**
	 * As with the digit bases, only keyboardDigitBase0 is read; the written keys run from
	 * 0x30010001 to 0x3001000a, starting at 1 rather than 0.
	 */
	private static int keyboardDigitBase0 = 0x30010001;// 键盘上的数字
	private static int keyboardDigitBase1 = 0x30010002;
	private static int keyboardDigitBase2 = 0x30010003;
	private static int keyboardDigitBase3 = 0x30010004;
	private static int keyboardDigitBase4 = 0x30010005;
	private static int keyboardDigitBase5 = 0x30010006;
	private static int keyboardDigitBase6 = 0x30010007;
	private static int keyboardDigitBase7 = 0x30010008;
	private static int keyboardDigitBase8 = 0x30010009;
	private static int keyboardDigitBase9 = 0x3001000a;

    /**
     * Only letterBase0 is read by initTables, which adds offsets 0..25 to reach the last key,
     * letterBase25.
     */
    private static int letterBase0 = 0x30020000;// 字母
	private static int letterBase1 = 0x30020001;
	private static int letterBase2 = 0x30020002;
	private static int letterBase3 = 0x30020003;
	private static int letterBase4 = 0x30020004;
	private static int letterBase5 = 0x30020005;
	private static int letterBase6 = 0x30020006;
	private static int letterBase7 = 0x30020007;
	private static int letterBase8 = 0x30020008;
	private static int letterBase9 = 0x30020009;
	private static int letterBase10 = 0x3002000a;
	private static int letterBase11 = 0x3002000b;
	private static int letterBase12 = 0x3002000c;
	private static int letterBase13 = 0x3002000d;
	private static int letterBase14 = 0x3002000e;
	private static int letterBase15 = 0x3002000f;
	private static int letterBase16 = 0x30020010;
	private static int letterBase17 = 0x30020011;
	private static int letterBase18 = 0x30020012;
	private static int letterBase19 = 0x30020013;
	private static int letterBase20 = 0x30020014;
	private static int letterBase21 = 0x30020015;
	private static int letterBase22 = 0x30020016;
	private static int letterBase23 = 0x30020017;
	private static int letterBase24 = 0x30020018;
	private static int letterBase25 = 0x30020019;

	public static void initTables() {
		// 填充密码键盘数字表
		char[] digisPool = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
		};

		// 随机打乱数字
		SecureRandom rand0 = new SecureRandom();
		// Each position is swapped with a random index in [0, length), possibly itself; swaps only
		// move values, so the pool stays a permutation holding every digit exactly once.
		for (int i = 0; i < digisPool.length; i++) {
			int random0 = rand0.nextInt(digisPool.length);

			char tmp = digisPool[i];
			digisPool[i] = digisPool[random0];
			digisPool[random0] = tmp;
		}

		// 为数字键盘table填充数字
		for (int i = 0; i < digisPool.length; i++) {
			// Position 0 of the shuffled pool lands on digitBase0 and position 9 on digitBase0 +
			// 9; the same character goes into both digit maps.
			digitTable.put(i + digitBase0, digisPool[i]);
			keyboardDigitTable.put(i + keyboardDigitBase0, digisPool[i]);
		}

		// The 26 letters are listed in keyboard row order before shuffling; there are no uppercase
		// letters.
		char[] lettersPool = {
				'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p',
				'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l',
				'z', 'x', 'c', 'v', 'b', 'n', 'm'
		};

		// 随机打乱字母
		SecureRandom rand1 = new SecureRandom();
		// This is the same swap shuffle as for the digits, with its own SecureRandom, so the
		// letter order does not depend on the digit order.
		for (int j = 0; j < lettersPool.length; j++) {
			int random0 = rand1.nextInt(lettersPool.length);

			char tmp = lettersPool[j];
			lettersPool[j] = lettersPool[random0];
			lettersPool[random0] = tmp;
		}

		// 为字母键盘table填充字母
		for (int j = 0; j < lettersPool.length; j++) {
			letterTable.put(j + letterBase0, lettersPool[j]);
		}
	}
}
