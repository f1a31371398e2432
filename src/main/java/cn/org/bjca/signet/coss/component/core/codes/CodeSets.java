/*
 * One set of eight request codes, tested by Integer value, marking requests that accept only a PIN
 * typed on the keypad.
 */
package cn.org.bjca.signet.coss.component.core.codes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 只能由用户在密码键盘输入PIN码的请求码；以传入PIN码方式申请的证书不能用于这些请求
 */
public class CodeSets {

    public static final Set<Integer> PIN_REQUIRED_CODES = new HashSet<Integer>(
            Arrays.asList(1001, 1002, 1008, 1009, 1031, 1036, 1042, 1078));
}
