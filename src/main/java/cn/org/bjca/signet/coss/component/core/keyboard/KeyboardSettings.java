/*
 * One string constant, "true", compared against a keyboard setting value.
 */
package cn.org.bjca.signet.coss.component.core.keyboard;

/**
 * 配置 KEYBOARD_RESET_SHOW 取此值时密码键盘显示重置按钮
 */
public class KeyboardSettings {

    public static final String KEYBOARD_RESET_SHOW_ON = "true";
}
