/*
 * Static keypad state: two maps from key id to character, built once at class load, plus flags and
 * a colour that other code reads and sets.
 */
package cn.org.bjca.signet.coss.component.core.keyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码键盘状态：按键视图ID对应的字符、大小写、明文显示、按下颜色。
 * 数字键 805371905..805371914 依次为 1..9、0；字母键 805437440..805437465 依次为 a..z。
 */
public class KeyboardState {

    public static final Map<Integer, Character> digitChars = new HashMap<Integer, Character>();

    public static final Map<Integer, Character> letterChars = new HashMap<Integer, Character>();

    public static boolean uppercase = false;

    public static boolean passwordVisible = false;

    public static int pressedColor = 0xFFD2D2D2;

    static {
        String digits = "1234567890";
        for (int i = 0; i < digits.length(); i++) {
            // The string's order sets the ids, so the tenth id gets '0'.
            digitChars.put(805371905 + i, digits.charAt(i));
        }
        for (int i = 0; i < 26; i++) {
            // Only lowercase letters are stored; letter case is kept separately in uppercase.
            letterChars.put(805437440 + i, (char) ('a' + i));
        }
    }

    /**
     * 新键盘从小写、密文显示开始
     */
    public static void resetKeyboard() {
        // pressedColor is left unchanged by a reset.
        uppercase = false;
        passwordVisible = false;
    }
}
