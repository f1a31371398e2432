/*
 * Keypad appearance settings held in static fields. The label maps are the very same objects as
 * KeyboardState's maps, so a change through either name shows in both.
 */
package cn.org.bjca.signet.coss.component.core.config;

import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardState;

import java.util.Map;

/**
 * 密码键盘的按键文字与颜色；按键文字与 KeyboardState 的字符同表
 */
public class ViewConfig {

    public static final Map<Integer, Character> numberKeyLabels = KeyboardState.digitChars;

    public static final Map<Integer, Character> letterKeyLabels = KeyboardState.letterChars;

    public static int maskBackgroundColor = 0x80000000;

    public static int keyboardBackgroundColor = 0xFFF2F2F2;

    public static boolean passwordVisible = false;
}
