package cn.org.bjca.signet.coss.component.core.constant;

import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardSettings;

/**
 * KeyboardSettings under the name BiometricAuthHelper uses.
 */
public class Constants {

    public static final String KEYBOARD_RESET_SHOW_VALUE = KeyboardSettings.KEYBOARD_RESET_SHOW_ON;
}
